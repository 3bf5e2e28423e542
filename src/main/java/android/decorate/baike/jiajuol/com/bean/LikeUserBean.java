/*
 * Read-only user entry with an id, a nickname and two image strings, imgfile and imgfile_large,
 * each null unless filled from outside.
 */
package android.decorate.baike.jiajuol.com.bean;

public class LikeUserBean {

    private String user_base_id;
    private String nickname;
    private String imgfile;
    private String imgfile_large;

    public String getUser_base_id() {
        return user_base_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getImgfile() {
        return imgfile;
    }

    public String getImgfile_large() {
        return imgfile_large;
    }
}
