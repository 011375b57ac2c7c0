package com.cymenia.cloudparking.mvp.viewInterface;

import com.brirolor.code.mvp.view.viewimpl.ViewBaseInterface;
import com.cymenia.cloudparking.entity.cloudparkingentity.CardRenewBean;

/**
 * 车卡续费
 */
public interface CPVipCardRenewInterface extends ViewBaseInterface {

    /**
     * 续费订单已生成，去支付
     */
    void toPay(CardRenewBean bean);
}
