/*
 * Payload of the recharge centre response with two boxed Integer fields, so an absent value stays
 * null instead of 0; the class is package-private and visible only inside this package.
 */
package com.xa.heard.model.bean.mqttbean;

class RechargeCentreData
{

    private Integer prepaidMoney;
    private Integer prepaidDays;

    public Integer getPrepaidMoney()
    {
        return prepaidMoney;
    }

    public void setPrepaidMoney(final Integer prepaidMoney)
    {
        this.prepaidMoney = prepaidMoney;
    }

    public Integer getPrepaidDays()
    {
        return prepaidDays;
    }

    public void setPrepaidDays(final Integer prepaidDays)
    {
        this.prepaidDays = prepaidDays;
    }
}
