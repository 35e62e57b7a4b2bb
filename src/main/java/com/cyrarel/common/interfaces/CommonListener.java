package com.cyrarel.common.interfaces;

import com.cyrarel.common.models.CurrencyNew;

/**
 * Actions of the forms, login and account screens that the host activity carries out.
 */
public interface CommonListener {

    void authenticateLogin();

    <T> void submit(T data, int type);

    void logout(int position);

    void takePhotos(int position);

    void selectLocation(int position);

    void selectCurrency(int position);

    void selectedCurrency(int requestType, CurrencyNew currency);

    void pressCancel();

    void fromPostSellAdded();

    void fromPostWantAdded();
}
