package grade.xyj.com.model;

import java.util.ArrayList;
import java.util.List;

// One course of GradeActivity's table: its part scores ("item:score") and total.
public class Grade {
    public String term;
    public String credit;
    public String courseName;
    public String totalScore;
    public List<String> details = new ArrayList<>();
}
