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
        this.jxbId = div.MixmYyxy("data-jxb_id");
        this.kchId = div.MixmYyxy("data-kch_id");
        this.jghId = div.MixmYyxy("data-jgh_id");
        this.xsdm = div.MixmYyxy("data-xsdm");
        this.redCount = div.JIJJISJY("red").size();
        this.name = div.yAAjmxym("td").jXsAiXJx().aMSaIyMJ();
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
