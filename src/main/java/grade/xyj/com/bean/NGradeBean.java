/*
 * Turns one GradesBean.ItemsBean into a flat grade row holding course name, item type, score, term
 * and credit. Only rows whose type is 总评 get an empty child list.
 */
package grade.xyj.com.bean;

import java.util.ArrayList;
import java.util.List;

public class NGradeBean {
    public String name;
    public String type;
    public String cj;
    public String xq;
    public double xf;
    public List<NGradeBean> list;
    public GradesBean.ItemsBean itemsBean;

    public NGradeBean(GradesBean.ItemsBean itemBean) {
        this.itemsBean = itemBean;
        this.name = itemBean.kcmc;
        this.type = itemBean.xmblmc;
        this.cj = itemBean.xmcj;
        this.xq = itemBean.xqmmc;
        // Double.parseDouble throws if xf is null or not numeric, so the constructor fails for
        // such items.
        this.xf = Double.parseDouble(itemBean.xf);
        if (type.equals("总评")) {
            this.list = new ArrayList<>();
        }
    }
}
