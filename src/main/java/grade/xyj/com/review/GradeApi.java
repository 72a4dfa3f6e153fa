/*
 * Queries the grade list for one academic year and term and wraps the outcome in a MsgBean. The
 * code is 1 with the parsed items, -1 when the request failed, and -2 when the body cannot be read
 * as GradesBean. It needs NetUtil to be initialised and to hold the grade system's session
 * cookies.
 */
package grade.xyj.com.review;

import com.google.gson.Gson;

import grade.xyj.com.bean.GradesBean;
import grade.xyj.com.bean.MsgBean;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public final class GradeApi {

  public static final GradeApi INSTANCE = new GradeApi();

  /**
   * Arguments arrive term first and year second, but are sent as xnm (year) before xqm (term).
   */
  public final MsgBean queryGrades(String xq, String xn) {
    Map<String, String> params = new LinkedHashMap<>();
    params.put("xnm", xn);
    params.put("xqm", xq);
    params.put("_search", "false");
    params.put("nd", String.valueOf(new Date().getTime()));
    // A showCount of 5000 on page 1 asks for the whole list in a single page.
    params.put("queryModel.showCount", "5000");
    params.put("queryModel.currentPage", "1");
    params.put("queryModel.sortName", "");
    params.put("queryModel.sortOrder", "asc");
    params.put("time", "0");
    String result = NetUtil.postForm("http://jwglxt.wtu.edu.cn/jwglxt/cjcx/cjcx_cxXsKccjList.html?gnmkdm=N305007", params);

    if (result == null)
      return new MsgBean(-1, null);
    try {
      GradesBean gradesBean = new Gson().fromJson(result, GradesBean.class);

      // If Gson returns null, for example for an empty body, reading items throws, and the catch
      // below reports -2.
      return new MsgBean(1, gradesBean.items);
    } catch (Exception e) {
      return new MsgBean(-2, null);
    }
  }

  private GradeApi() {
  }
}
