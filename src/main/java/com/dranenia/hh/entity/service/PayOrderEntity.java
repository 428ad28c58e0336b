/*
 * Wraps one bill in a BaseEntity response; getData yields the nested PayOrder, or null when none
 * was filled. PayOrder is static and Serializable in its own right, so it can be stored or passed
 * on without the outer response.
 */
package com.dranenia.hh.entity.service;

import com.dranenia.hh.base.BaseEntity;
import java.io.Serializable;

/**
 * 水电煤账单查询结果
 */
public class PayOrderEntity extends BaseEntity {
    private static final long serialVersionUID = 1L;
    private PayOrder data;

    public PayOrder getData() {
        return data;
    }

    /**
     * 账单，整个对象作为 orderInfo 提交
     */
    public static class PayOrder implements Serializable {
        private static final long serialVersionUID = 1L;
        private String cardId;
        private String userCode;
        private String payUnitName;
        private String payMentDay;
        /**
         * Separate strings; nothing here relates them, so any difference between them is whatever
         * was parsed.
         */
        private String totalPrice;
        private String actualPrice;
        private String maxrewards;
        // 订单详情页从 orderInfo 读的缴费户号和应缴金额
        private String payModeName;
        /**
         * payModeName and balance have no getters; they leave this object only through
         * serialization of the whole PayOrder.
         */
        private String balance;

        public String getCardId() {
            return cardId;
        }

        public String getUserCode() {
            return userCode;
        }

        public String getPayUnitName() {
            return payUnitName;
        }

        public String getPayMentDay() {
            return payMentDay;
        }

        public String getTotalPrice() {
            return totalPrice;
        }

        public String getActualPrice() {
            return actualPrice;
        }

        public String getMaxrewards() {
            return maxrewards;
        }
    }
}
