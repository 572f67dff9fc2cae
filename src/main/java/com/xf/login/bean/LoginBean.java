/*
 * Response body shared by the login SDK's server calls. LoginHomeDialog requests it as the
 * response type for the guest login and reads errorcode, msg, nickname, openId and token from it.
 * Because one class serves several endpoints, each Info list (common issues, tickets and their
 * details) is null unless that endpoint returned it. Every value, errorcode included, is a String,
 * so callers compare with "0".equals(...), which also copes with a missing code.
 */
package com.xf.login.bean;

import java.util.List;

public class LoginBean {

    /**
     * String code where "0" marks success in the guest login flow; any other value, or null, is
     * treated as a failure, and msg is shown to the user.
     */
    private String errorcode;
    private String msg;
    private String openId;
    private String token;
    private String nickname;
    private String mode;
    private String exist;
    private String status;
    //年龄（是否适龄接口）
    private String age;
    /**
     * Each of these lists is null when absent from the response, rather than empty.
     */
    private List<Info> familiarIssue;
    private List<Info> familiarIssueParticulars;
    private List<Info> issueList;
    private List<Info> issueParticulars;
    private List<Info> messageHurdleParticulars;

    public String getErrorcode() {
        return errorcode;
    }

    public void setErrorcode(String errorcode) {
        this.errorcode = errorcode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getExist() {
        return exist;
    }

    public void setExist(String exist) {
        this.exist = exist;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<Info> getFamiliarIssue() {
        return familiarIssue;
    }

    public void setFamiliarIssue(List<Info> familiarIssue) {
        this.familiarIssue = familiarIssue;
    }

    public List<Info> getFamiliarIssueParticulars() {
        return familiarIssueParticulars;
    }

    public void setFamiliarIssueParticulars(List<Info> familiarIssueParticulars) {
        this.familiarIssueParticulars = familiarIssueParticulars;
    }

    public List<Info> getIssueList() {
        return issueList;
    }

    public void setIssueList(List<Info> issueList) {
        this.issueList = issueList;
    }

    public List<Info> getIssueParticulars() {
        return issueParticulars;
    }

    public void setIssueParticulars(List<Info> issueParticulars) {
        this.issueParticulars = issueParticulars;
    }

    public List<Info> getMessageHurdleParticulars() {
        return messageHurdleParticulars;
    }

    public void setMessageHurdleParticulars(List<Info> messageHurdleParticulars) {
        this.messageHurdleParticulars = messageHurdleParticulars;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }
}
