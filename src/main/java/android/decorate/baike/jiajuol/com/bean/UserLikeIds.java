package android.decorate.baike.jiajuol.com.bean;

import java.util.List;

public class UserLikeIds {

    private List<String> subject_ids;
    private List<String> photo_ids;

    public List<String> getSubject_ids() {
        return subject_ids;
    }

    public List<String> getPhoto_ids() {
        return photo_ids;
    }
}
