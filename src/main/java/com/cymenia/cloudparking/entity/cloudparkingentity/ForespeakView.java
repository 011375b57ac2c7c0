/*
 * Adds the display fields of a reservation row on top of the inherited ID: plate, lot, expected
 * times, fee and state. Fee and state are plain ints, so a row with TotalFee 1850 shows as 18.50
 * once divided by 100.
 */
package com.cymenia.cloudparking.entity.cloudparkingentity;

/**
 * 预约记录（列表显示用）
 * TotalFee 单位为分；IsState：0 已取消，1 预约中，2 已过期，3 已入库，4 已支付
 */
public class ForespeakView extends Forespeak {

    private String CarNo;//车牌号
    private String PL_Name;//停车场
    private String StartTime;//预计入场时间
    private String EndTime;//预计出场时间
    private int TotalFee;//金额（分）
    /**
     * An unset int stays 0, which is the cancelled code, so a row whose state was never set reads
     * as cancelled.
     */
    private int IsState;//预约状态

    public String getCarNo() {
        return CarNo;
    }

    public void setCarNo(String CarNo) {
        this.CarNo = CarNo;
    }

    public String getPL_Name() {
        return PL_Name;
    }

    public void setPL_Name(String PL_Name) {
        this.PL_Name = PL_Name;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String StartTime) {
        this.StartTime = StartTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String EndTime) {
        this.EndTime = EndTime;
    }

    public int getTotalFee() {
        return TotalFee;
    }

    public void setTotalFee(int TotalFee) {
        this.TotalFee = TotalFee;
    }

    public int getIsState() {
        return IsState;
    }

    public void setIsState(int IsState) {
        this.IsState = IsState;
    }

    @Override
    public String toString() {
        // Prints only the six fields declared here; the inherited ID is not part of the text.
        return "ForespeakView{" +
                "CarNo='" + CarNo + '\'' +
                ", PL_Name='" + PL_Name + '\'' +
                ", StartTime='" + StartTime + '\'' +
                ", EndTime='" + EndTime + '\'' +
                ", TotalFee=" + TotalFee +
                ", IsState=" + IsState +
                '}';
    }
}
