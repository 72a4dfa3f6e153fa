/*
 * Reads an evaluation form page that jsoup has parsed and posts it back as a completed evaluation
 * for one course teacher. The constructor takes the template id from the evaluation panel. For
 * each rating table it records the table's item id and builds one Option per row. submit then
 * turns these groups into indexed modelList form fields, adds the CourseItem's ids, and posts them
 * through NetUtil.postForm with NetUtil.userName in the URL. groups and pjzbxmIds are filled in
 * the same loop, so index g in each refers to the same table.
 */
package grade.xyj.com.evaluation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import grade.xyj.com.review.NetUtil;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class CourseEvaluator {

    private String modelId;
    private List<List<Option>> groups = new ArrayList<>();
    private CourseItem teacher;
    private List<String> pjzbxmIds = new ArrayList<>();

    public CourseEvaluator(CourseItem teacher, Document doc) {
        this.teacher = teacher;
        // first() returns null when the page has no such panel, and attr then throws
        // NullPointerException, so doc must be an evaluation form page.
        this.modelId = doc.getElementsByClass("panel panel-default panel-pjdx").first().attr("data-pjmbmcb_id");
        // Table order in the document becomes the group index g that submit writes into the field
        // names.
        for (Element table : doc.getElementsByClass("table table-bordered table-xspj")) {
            pjzbxmIds.add(table.attr("data-pjzbxm_id"));
            List<Option> group = new ArrayList<>();
            for (Element tr : table.getElementsByClass("tr-xspj")) {
                group.add(new Option(tr));
            }
            groups.add(group);
        }
    }

    public String submit() {
        String url = "http://jwglxt.wtu.edu.cn/jwglxt/xspjgl/xspj_tjXspj.html?gnmkdm=N401605&su=" + NetUtil.userName;
        Map<String, String> data = new HashMap<>();
        data.put("ztpjbl", "100");
        data.put("jszdpjbl", "0");
        data.put("xykzpjbl", "0");
        data.put("jxb_id", teacher.jxbId);
        data.put("kch_id", teacher.kchId);
        data.put("jgh_id", teacher.jghId);
        data.put("xsdm", teacher.xsdm);
        final String modelKey = "modelList[0].";
        data.put(modelKey + "pjmbmcb_id", modelId);
        data.put(modelKey + "pjdxdm", "01");
        data.put(modelKey + "py", "");
        data.put(modelKey + "xspfb_id", "");
        // For example, the third row of the second table produces keys such as
        // modelList[0].xspjList[1].childXspjList[2].pfdjdmxmb_id.
        for (int g = 0; g < groups.size(); g++) {
            List<Option> optionList = groups.get(g);
            for (int i = 0; i < optionList.size(); i++) {
                String itemKey = "modelList[0].xspjList[" + g + "].childXspjList[" + i + "].";
                Option option = optionList.get(i);
                data.put(itemKey + "pfdjdmxmb_id", option.pfdjdmxmbId);
                data.put(itemKey + "pjzbxm_id", option.pjzbxmId);
                data.put(itemKey + "pfdjdmb_id", option.pfdjdmbId);
                data.put(itemKey + "zsmbmcb_id", option.zsmbmcbId);
            }
            // Relies on pjzbxmIds having one entry per group, which the constructor guarantees.
            data.put("modelList[0].xspjList[" + g + "].pjzbxm_id", pjzbxmIds.get(g));
        }
        data.put("tjzt", "1");
        // Returns the response body, or null when the request throws IOException.
        return NetUtil.postForm(url, data);
    }

    /**
     * Holds the ids of one rating row. pfdjdmxmbId comes from the row's first input, so the
     * submitted answer is whatever that first input carries.
     */
    class Option {

        Option(Element div) {
            this.pjzbxmId = div.attr("data-pjzbxm_id");
            // A row with no input element makes first() return null, and the constructor then
            // throws.
            this.pfdjdmxmbId = div.getElementsByTag("input").first().attr("data-pfdjdmxmb_id");
            this.pfdjdmbId = div.attr("data-pfdjdmb_id");
            this.zsmbmcbId = div.attr("data-zsmbmcb_id");
        }

        String pjzbxmId;
        String pfdjdmxmbId;
        String pfdjdmbId;
        String zsmbmcbId;

    }
}
