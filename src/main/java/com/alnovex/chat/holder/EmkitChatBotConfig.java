package com.alnovex.chat.holder;

/**
 * The chat bot's keys sent with every message, and how many days of history the chat keeps.
 * satisfi_company_id is a number: the request carries it unquoted.
 */
public class EmkitChatBotConfig {

    private Long satisfi_company_id;
    private String satisfi_company_token;
    private String satisfi_ext_bot_id;
    private String my_conv_id;
    private String request_token;
    private Integer history_interval;

    public Long getSatisfi_company_id() {
        return satisfi_company_id;
    }

    public String getSatisfi_company_token() {
        return satisfi_company_token;
    }

    public String getSatisfi_ext_bot_id() {
        return satisfi_ext_bot_id;
    }

    public String getMy_conv_id() {
        return my_conv_id;
    }

    public String getRequest_token() {
        return request_token;
    }

    public Integer getHistory_interval() {
        return history_interval;
    }
}
