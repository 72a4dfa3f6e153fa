package grade.xyj.com.bean;

import java.util.List;

// The grade list as the academic host returns it (read by Gson).
public class GradesBean {
    public List<ItemsBean> items;

    public static class ItemsBean {
        public String kcmc;
        public String xmblmc;
        public String xmcj;
        public String xqmmc;
        public String xf;
        public String kkbmmc;
    }
}
