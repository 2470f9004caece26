package com.selvatro.sample.ui.login.beans;

/**
 * One preference answer sent in userBaseDatas; Gson writes the field names, which match the
 * UserBaseDatasBean read back in UserDetailBean.
 */
public class FavoriteBean {

    private Integer favoriteTypeId;
    private String favoriteContent;

    public FavoriteBean(int favoriteTypeId, String favoriteContent) {
        this.favoriteTypeId = favoriteTypeId;
        this.favoriteContent = favoriteContent;
    }
}
