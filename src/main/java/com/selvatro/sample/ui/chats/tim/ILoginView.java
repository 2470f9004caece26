package com.selvatro.sample.ui.chats.tim;

/**
 * The outcome of an IM login (PojoLoginPresenter), on the main thread.
 */
public interface ILoginView {
    void onLoginSuccess(Object res);

    void onLoginFail(String module, int errCode, String errMsg);
}
