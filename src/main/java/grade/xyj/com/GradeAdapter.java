/*
 * Binds each grade entry to a list row, showing its number, name and score, with the score's
 * colour marking a pass, and a second line with its term and credit.
 */
package grade.xyj.com;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import grade.xyj.com.bean.NGradeBean;
import grade.xyj.com.review.TeacherReviewUtil;

import java.util.List;

public final class GradeAdapter extends BaseQuickAdapter<NGradeBean, BaseViewHolder> {

    public GradeAdapter(int layoutResId, List<NGradeBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NGradeBean item) {
        // The row number is the item's position in the adapter data plus one, added as integers
        // before the text is joined, so index 0 shows as "1.".
        helper.setText(R.id.textView15, getData().indexOf(item) + 1 + "." + item.name + ":" + item.cj);
        // Red marks a score that fails the passing check and black any other. Both colours are set
        // on every bind because row views are reused.
        helper.setTextColor(R.id.textView15, TeacherReviewUtil.isPassingScore(item.cj) ? Color.BLACK : Color.RED);
        helper.setText(R.id.textView16, "学期:" + item.xq + "   " + "学分:" + item.xf);
    }
}
