/*
 * Lists numeric command codes for the device protocol. Constants declared without an argument take
 * their ordinal as code. The others carry an explicit code, which leaves gaps such as 6, 7 and 22
 * to 24 unused. toBytes gives the code as four little-endian bytes through AreaUtil.intToBytes.
 */
package com.brirolor.areasdk.protocol2;

import com.brirolor.areasdk.util.AreaUtil;

@SuppressWarnings("FieldCanBeLocal")
public enum ElecCommand {
	ELEC_GETDEVICE,            		        // 获取设备类型                             0
	ELEC_RETDEVICE,           			    // 返回设备类型                             1
	ELEC_GETSTATUS(2),        			    // 查询状态                                 2
	ELEC_RETSTATUS(3),        			    // 返回状态                                 3
	ELEC_CTRLDEVICE,          			    // 设备控制                                 4
	ELEC_RETROOM,             			    // 设备状态改变的广播通知                   5
	ELEC_GETSCENCE(8),        			    // 获取房间下存在的情景项                   8
	ELEC_RETSCENCE(9),        			    // 返回房间下存在的情景项                   9
	ELEC_ACTIVESCENCE(10),    			    // 激活情景项                               10
    ELEC_RETACTISCENE(11),    			    // 返回情景激活结果                         11
    ELEC_GETDOORKEYS(12),     			    // 获取智能门锁信息                         12
    ELEC_RETDOORKEYS(13),     			    // 返回智能门锁信息                         13
    ELEC_EDITKEYLABLE(14),    			    // 编辑智能门锁名称                         14
    ELEC_REKEYLABLE(15),      			    // 返回智能门锁编辑结果                     15
    ELEC_GETPWDS(16),         			    // 获取智能门锁下发密码列表                 16
    ELEC_REPWDS(17),          			    // 返回智能门锁下发密码列表                 17
    ELEC_ADDTEMPPWD(18),      			    // 添加临时密码                             18
    ELEC_RETEMPPWD(19),       			    // 返回添加临时密码结果                     19
    ELEC_CANCELPWD(20),       			    // 删除临时密码                             20
    ELEC_REPWD(21),           			    // 返回添加删除临时密码结果                 21
    ELEC_SETALARM(25),        			    // 布/撤防                                  25
    ELEC_REALARM(26),       			    // 返回布防/撤防结果                        26

    ELEC_SETSCENE(27),                      // 设置布撤防情景                           27
    ELEC_RESCENE(28),                       // 返回场景模式结果                         28

    ELEC_SINGLE_DEVICE_STATUS(29),          // 获取单个设备状态                         29
    ELEC_SINGLE_DEVICE_STATUS_RETURN(30);   // 返回单个设备状态，触发回复               30

	/**
	 * The code equals the declaration position, so the first six constants depend on their order.
	 * ELEC_RETROOM sits sixth and gets 5, and inserting a constant above it would change its code.
	 */
	private ElecCommand() {
        code = ordinal();
    }

	/**
	 * Explicit codes are independent of position. ELEC_GETSCENCE is the seventh constant but
	 * reports 8.
	 */
	private ElecCommand(int code) {
        this.code = code;
    }
	
	private int code;
	
	public final int getCode() {
        return code;
    }

    /**
     * For example, ELEC_ACTIVESCENCE (10) encodes as {10, 0, 0, 0}.
     */
    public final byte[] toBytes() {
        return AreaUtil.intToBytes(code);
    }
}
