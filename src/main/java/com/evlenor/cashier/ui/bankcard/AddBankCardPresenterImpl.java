/*
 * Presenter for the bind-card screen. onStart requests cashier info from the shared repository and
 * passes its url field to the view. The loading dialog is shown on subscribe and hidden in
 * doFinally, which also runs on error or dispose. Failures become a toast with the server message.
 * The single subscription lives in a CompositeDisposable that is cleared before each fetch and on
 * onFinish.
 */
package com.evlenor.cashier.ui.bankcard;

import com.evlenor.cashier.data.source.CashierRepository;
import com.evlenor.cashier.network.error.ErrorConsumer;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import org.reactivestreams.Subscription;

import org.json.JSONObject;

public class AddBankCardPresenterImpl implements AddBankCardPresenter {

    private AddBankCardView view;
    private CompositeDisposable disposables;

    /**
     * Registers with the view before disposables exists, so the view must not call onStart from
     * inside onValue.
     */
    AddBankCardPresenterImpl(AddBankCardView view) {
        this.view = view;
        this.view.onValue(this);
        this.disposables = new CompositeDisposable();
    }


    private void hideLoading() {
        this.view.showLoading(false);
    }


    private void fetchBankCardUrl() {
        // Drops any fetch still in flight, so repeated onStart calls never deliver two loadContent
        // calls.
        this.disposables.clear();
        Disposable disposable = CashierRepository.getSharedInstance()
                .getCashierInfo()
                .doOnSubscribe(this::onSubscribeStart)
                .doFinally(this::hideLoading)
                .subscribe(this::handleUrlResult, new ErrorConsumer() {
                    @Override
                    protected void onError(String code, String message) {
                        view.showToast(message);
                    }
                });
        this.disposables.add(disposable);
    }

    @Override
    public void onFinish() {
        // clear() cancels pending work but keeps the container usable, so a later onStart can
        // fetch again.
        this.disposables.clear();
    }

    @Override
    public void onStart() {
        this.fetchBankCardUrl();
    }

    private void onSubscribeStart(Subscription subscription) {
        this.view.showLoading(true);
    }

    private void handleUrlResult(JSONObject result) {
        // optString yields "" when the response has no url key, and the view then calls loadUrl
        // with it.
        String url = result.optString("url");
        this.view.loadContent(url);
    }


}
