package progress

import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

/**
 * The progress of one table's download (the count of records applied so far): the repository
 * reports into it (MoneyRepository.downloadRemoteData), and the one listener set on it receives
 * each value (SyncHelper passes them on to its sync-state listener).
 */
class ProgressSubject private constructor(private val subject: Subject<Int>) : Subject<Int>() {

    private var listenerSubscription: Disposable? = null

    /** Replaces the listener; values reported from now on reach it. */
    fun setListener(listener: Consumer<Int>) {
        listenerSubscription?.dispose()
        listenerSubscription = subject.subscribe(listener)
    }

    override fun subscribeActual(observer: Observer<in Int>) = subject.subscribe(observer)

    override fun onSubscribe(d: Disposable) = subject.onSubscribe(d)

    override fun onNext(t: Int) = subject.onNext(t)

    override fun onError(e: Throwable) = subject.onError(e)

    override fun onComplete() = subject.onComplete()

    override fun hasObservers(): Boolean = subject.hasObservers()

    override fun hasThrowable(): Boolean = subject.hasThrowable()

    override fun hasComplete(): Boolean = subject.hasComplete()

    override fun getThrowable(): Throwable? = subject.throwable

    companion object {
        @JvmStatic
        fun create(): ProgressSubject = ProgressSubject(PublishSubject.create<Int>().toSerialized())
    }
}
