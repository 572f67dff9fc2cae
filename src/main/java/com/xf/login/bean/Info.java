/*
 * Plain data holder whose one shape carries several kinds of record: FAQ items (questions,
 * answer), ticket items (describes, createTime, status, finishTime, result, evaluateLevel) and
 * contact fields such as wxNumber and wxUrl. Any one record fills only some fields. Every field is
 * a String or a list and stays null until set; nothing is validated or converted here. Instances
 * arrive inside LoginBean's lists when a response is parsed into that class.
 */
package com.xf.login.bean;

import java.util.List;

public class Info {

    private String id;
    private String questions;
    private String answer;
    private String title;
    private String createTime;
    private String appId;
    private String content;
    private String wxNumber;
    private String wxUrl;
    private String appName;
    private String serverName;
    private String playerName;
    /**
     * Kept as text. GmAdapter turns a one-character code from 0 to 3 into a label and shows
     * nothing for any other value.
     */
    private String status;
    private String finishTime;
    private String result;
    private String evaluateLevel;
    /**
     * Ticket description text, shown as the main line of each GmAdapter row.
     */
    private String describes;
    /**
     * Nested message entries, which stay null when the response carries none, so callers must
     * check before iterating.
     */
    private List<GmccInfo> gmccMsg;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getQuestions() {
        return questions;
    }

    public void setQuestions(String questions) {
        this.questions = questions;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getWxNumber() {
        return wxNumber;
    }

    public void setWxNumber(String wxNumber) {
        this.wxNumber = wxNumber;
    }

    public String getWxUrl() {
        return wxUrl;
    }

    public void setWxUrl(String wxUrl) {
        this.wxUrl = wxUrl;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getPlayerName() {
        return playerName;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getEvaluateLevel() {
        return evaluateLevel;
    }

    public void setEvaluateLevel(String evaluateLevel) {
        this.evaluateLevel = evaluateLevel;
    }

    public String getDescribes() {
        return describes;
    }

    public void setDescribes(String describes) {
        this.describes = describes;
    }

    public List<GmccInfo> getGmccMsg() {
        return gmccMsg;
    }

    public void setGmccMsg(List<GmccInfo> gmccMsg) {
        this.gmccMsg = gmccMsg;
    }
}
