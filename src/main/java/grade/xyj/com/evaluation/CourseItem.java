/*
 * Holds the ids of one course-teacher row from the evaluation list, read from the row element's
 * data attributes. NetUtil.loadEvaluation and CourseEvaluator.submit send these ids back as form
 * fields.
 */
package grade.xyj.com.evaluation;

import org.jsoup.nodes.Element;

public class CourseItem {

    public String jxbId;
    public String kchId;
    public String jghId;
    public String xsdm;
    public String name;
    public int redCount;

    public CourseItem(Element div) {
        this.jxbId = div.attr("data-jxb_id");
        this.kchId = div.attr("data-kch_id");
        this.jghId = div.attr("data-jgh_id");
        this.xsdm = div.attr("data-xsdm");
        // Counts descendant elements with class red. toString prints this count under the label
        // type.
        this.redCount = div.getElementsByClass("red").size();
        // Throws when the row has no td, because last() then returns null.
        this.name = div.getElementsByTag("td").last().text();
    }

    @Override
    public String toString() {
        return "Teacher{" +
                "jxb_id='" + jxbId + '\'' +
                ", kch_id='" + kchId + '\'' +
                ", jgh_id='" + jghId + '\'' +
                ", xsdm='" + xsdm + '\'' +
                ", name='" + name + '\'' +
                ", type=" + redCount +
                '}';
    }
}
