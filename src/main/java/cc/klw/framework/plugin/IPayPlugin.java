/*
 * Contract that KlwPay loads by class name and hands each payment request to.
 */
package cc.klw.framework.plugin;

import cc.klw.framework.bean.KlwPayParam;

public interface IPayPlugin {

    void pay(KlwPayParam param);
}
