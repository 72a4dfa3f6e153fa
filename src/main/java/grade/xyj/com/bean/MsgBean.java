/*
 * Pairs a result status code with its payload, as returned by GradeApi.
 */
package grade.xyj.com.bean;

public class MsgBean {
    public Object data;
    public int code; // 1 请求成功 -1 请求错误 -2 Json格式错误

    public MsgBean(int code, Object object) {
        this.code = code;
        this.data = object;
    }
}
