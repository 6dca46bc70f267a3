/*
 * Holds one comment from a reply: the writer's member ID, nick name and head image, and the
 * comment text, read only through getters.
 */
package com.http;

/**
 * 评论
 */
public class Discuss {

    private String MemberID;

    private String NickName;

    private String HeadImage;

    private String Content;

    public String getMemberID() {
        return MemberID;
    }

    public String getNickName() {
        return NickName;
    }

    public String getHeadImage() {
        return HeadImage;
    }

    public String getContent() {
        return Content;
    }
}
