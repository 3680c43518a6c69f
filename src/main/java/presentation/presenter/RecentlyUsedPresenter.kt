/*
 * Presenter that loads recent payment items, maps each one to a UI model, and shows the list in
 * the view when the lifecycle reaches ON_CREATE. The LiveData is kept in the data holder and is
 * created only when the holder has none, so the repository query runs once per holder and later
 * creations reuse the stored list. Item clicks pass both IDs straight to the view.
 */
package presentation.presenter

import android.annotation.SuppressLint
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import app.money2.MoneyUiMapper
import app.repository.provider.MoneyRepositoryProvider
import com.google.firebase.crashlytics.FirebaseCrashlytics
import viewmodel.RecentlyUsedDataHolder
import io.reactivex.Single
import io.reactivex.SingleOnSubscribe
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import net.obsavan.android.ZaimApplication
import net.obsavan.android.presentation.view.contract.RecentlyUsedContract
import onboarding.course.model.StartingBindingState as GenreData

class RecentlyUsedPresenter(
        private val mView: RecentlyUsedContract.View,
        private val mDataHolder: RecentlyUsedDataHolder,
        private val compositeDisposable: CompositeDisposable
) : RecentlyUsedContract.Presenter {

    private val viewModelConverter = MoneyUiMapper(mView.context)
    private val moneyRepository = MoneyRepositoryProvider.get(mView.context, (mView.context.applicationContext as ZaimApplication).repositoryDependency())

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    @SuppressLint("CheckResult")
    fun onCreate() {
        // If a LiveData already exists in the holder, no new query runs; the code only attaches an
        // observer to it.
        if (mDataHolder.liveData == null) {
            val result = MutableLiveData<List<GenreData>>()
            // The repository call is wrapped in Single.create so that the query and the mapping
            // run inside the subscription, on the IO scheduler, and not on the caller's thread.
            val singleOnSubscribe = SingleOnSubscribe<List<GenreData>> { emitter ->
                emitter.onSuccess(
                        moneyRepository.getRecentPaymentItemListInJava(10)
                                .map { viewModelConverter.toUiModel(it) })
            }

            // 購読はバックグラウンドスレッドで行われるため postValue で反映する
            compositeDisposable.add(
                    Single.create(singleOnSubscribe)
                            .subscribeOn(Schedulers.io())
                            .subscribe(
                                    result::postValue,
                                    { error -> FirebaseCrashlytics.getInstance().recordException(error) }
                            )
            )
            // The holder receives the LiveData before the load finishes. The observer attached
            // below gets the list once postValue delivers it. If the load fails, nothing is ever
            // posted.
            mDataHolder.setLiveData(result)
        }

        // Observing with the view's lifecycle owner ties delivery to that owner, so updates arrive
        // only while it is active and the observer is removed when it is destroyed.
        mDataHolder.liveData!!.observe(mView.lifecycleOwner, Observer { list -> mView.setRecentlyViewModelList(list) })
    }

    override fun onItemClick(money_id: Long, money_detail_id: Long) {
        mView.selectRecentlyUsed(money_id, money_detail_id)
    }
}
