/*
 * Carries one nested object with three long amounts (tgold, balance and total) and one double,
 * cashBalance, behind plain getters and setters.
 */
package cn.calnolor.countdown.bean;

public class WalletBean extends Bean{

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * A long, so values beyond the int range fit.
         */
        private long tgold;
        /**
         * The only floating-point field; as a double it holds binary fractions, so a value such as
         * 0.1 is stored only approximately.
         */
        private double cashBalance;
        private long balance;
        private long total;

        public long getBalance() {
            return balance;
        }

        public double getCashBalance() {
            return cashBalance;
        }

        public long getTgold() {
            return tgold;
        }

        public long getTotal() {
            return total;
        }

        public void setBalance(long balance) {
            this.balance = balance;
        }

        public void setCashBalance(double cashBalance) {
            this.cashBalance = cashBalance;
        }

        public void setTgold(long tgold) {
            this.tgold = tgold;
        }

        public void setTotal(long total) {
            this.total = total;
        }
    }
}
