/*
 * User record returned by MineApi's login and nickname update calls. The setters let the id, phone
 * and nickname change in place, while imgfile can only be read.
 */
package android.decorate.baike.jiajuol.com.bean;

public class UserInfo {

    private String user_base_id;
    private String phone;
    private String nickname;
    private String imgfile;

    public String getUser_base_id() {
        return user_base_id;
    }

    public void setUser_base_id(String user_base_id) {
        this.user_base_id = user_base_id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getImgfile() {
        return imgfile;
    }
}
