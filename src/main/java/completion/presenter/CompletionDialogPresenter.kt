/*
 * Builds the detail model for the dialog shown after an entry is recorded, then hands it to the
 * view. `created` starts a coroutine on the main thread that runs `buildViewModel`.
 * `buildViewModel` first fills a stamp or completion title and message from the current user and
 * the saved stamp display date. It then fills the date, amount and category text from the money
 * record whose local id was passed to `onHistoryIdArgument`, so that call must come before
 * `created`. Repository reads switch to the IO dispatcher, and `destroy` cancels the shared scope.
 */
package completion.presenter

import android.content.Context
import app.firebase.AppContextHolder
import app.money.CurrencyFormatter
import app.preferences.DateUtils
import app.repository.provider.CategoryRepositoryHolder
import app.repository.provider.GenreRepositoryProvider
import app.repository.provider.MoneyRepositoryProvider
import app.repository.provider.SettingRepositoryHolder
import app.repository.provider.UserRepositoryProvider
import app.res.ResourceIds2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.first
import net.obsavan.android.ZaimApplication
import net.obsavan.android.presentation.view.contract.CompletionDialogContract
import onboarding.course.model.DetailViewModel
import org.joda.time.DateTime
import logging.Logger
import java.util.regex.Pattern

class CompletionDialogPresenter(private val view: CompletionDialogContract.View) : CompletionDialogContract.Presenter {
	/**
	 * SupervisorJob keeps the scope usable if one launched child fails. Main.immediate runs view
	 * calls on the main thread.
	 */
	private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
	/**
	 * Stays 0 until `onHistoryIdArgument` runs. `fillDescription` uses it as the local id to look
	 * up.
	 */
	private var historyId: Long = 0
	private val context: Context = view.context

	/**
	 * 作成時の処理
	 */
	override fun created() {
		scope.launch {
			try {
				val viewModel = buildViewModel()
				view.setViewModel(viewModel)
			} catch (e: Exception) {
				// Any failure while building, such as an empty receipt group or a null date, is
				// logged and leaves the view without a model.
				Logger.get(this).e(e)
			}
		}
	}

	override fun destroy() {
		// Cancels an in-flight build. The scope cannot launch again afterwards.
		scope.cancel()
	}


	override fun onHistoryIdArgument(historyId: Long) {
		this.historyId = historyId

	}

	/**
	 * ViewModel作成
	 *
	 * @return ViewModel
	 */
	private suspend fun buildViewModel(): DetailViewModel {
		val viewModel = DetailViewModel()
		// The stamp part runs first and may save today's stamp display date before the record is
		// read.
		fillStampMessage(viewModel)
		fillDescription(viewModel)
		return viewModel
	}

	/**
	 * 特殊番号かを判定する
	 *
	 * @param number 履歴数
	 * @return 特殊番号の場合:true
	 */
	private fun isSpecialNumber(number: Long): Boolean {
		// The first pattern matches repeated nonzero digits, such as 3333. The second matches a
		// nonzero digit followed by zeros, such as 2000. A single digit like 7 matches neither
		// pattern, because the first needs two or more digits and the second needs at least one 0.
		var str = number.toString()
		// 判定ルール
		// 0でないまったく同じ数字が2つ以上連続
		// 一番頭が1から9までで後は0
		var pattern = "^([1-9])\\1+$"
		var p = Pattern.compile(pattern)
		var m = p.matcher(str)
		if (m.find()) {
			return true
		}

		pattern = "^[1-9]0+$"
		p = Pattern.compile(pattern)
		m = p.matcher(str)
		return m.find()
	}

	/**
	 * 明細の内容を埋める
	 *
	 * @param viewModel ViewModelを設定する対象
	 */
	private suspend fun fillDescription(viewModel: DetailViewModel) {
		/** 分割した情報を含むリポジトリ */
		val moneyRepository =
			MoneyRepositoryProvider.get(context, (context.applicationContext as ZaimApplication).getCurrentUserId())
		// 明細を取得
		// データがなければ処理しない
		var money = withContext(Dispatchers.IO) {
			// If there is no record, the method returns and the date, amount and category stay
			// unset.
			moneyRepository.getItemByLocalId(historyId)
		} ?: return

		// 分割かどうか
		var isSplit = false

		// 分割されているか判定
		if (money.receiptId != 0L) {
			// 同じreceiptIdの明細を取得
			val sameList = withContext(Dispatchers.IO) {
				moneyRepository.getSameIdItem(money.receiptId)
			}
			// ジャンル一覧
			val categorySetting = HashSet<Long>()
			// Collects the distinct genre ids across the receipt group. More than one id marks the
			// entry as split.
			for (moneyModel in sameList) {
				categorySetting.add(moneyModel.genreId)
			}
			// ジャンルの数が2以上の場合、複合科目とする
			isSplit = categorySetting.size > 1

			// 1件のみ表示
			money = requireNotNull(sameList.firstOrNull())
		}

		// 日付
		val dateTime = DateTime()
		// A null dateTime throws here. If hour is 9, " 9:00" is appended with no zero padding, and
		// an hour of -1 adds nothing.
		var dateText = dateTime.withMillis(money.dateTime!!).toString(context.getString(ResourceIds2.dateFormat))
		if (money.hour != -1) {
			dateText += " " + money.hour + ":00"
		}
		viewModel.setDateText(dateText)

		// 金額
		val formatter = CurrencyFormatter.getInstance(context)
		val amountText = formatter.formatWithUnit(money.currency, money.amount.toDouble())
		viewModel.setAmountText(amountText)

		// カテゴリ名・ジャンル名
		val categoryRepository =
			CategoryRepositoryHolder.getRepository(context, (context.applicationContext as ZaimApplication).getCurrentUserId())
		val genreRepository =
			GenreRepositoryProvider.get(context, (context.applicationContext as ZaimApplication).getCurrentUserId())
		// Any other mode leaves the category name unset.
		when (money.mode) {
			"income" -> {
				val category = categoryRepository.findByRemoteId(money.categoryId)
				viewModel.setCategoryName(category?.name)
			}
			"transfer" -> {
				viewModel.setCategoryName(context.getString(ResourceIds2.transferLabel))
			}
			"payment" -> {
				val genre = genreRepository.findByRemoteId(money.genreId)
				// 名前の加工
				var name = genre?.name ?: ""
				if (isSplit) {
					name += " " + context.getString(ResourceIds2.splitSuffix)
				}
				viewModel.setCategoryName(name)
			}
		}
	}

	/**
	 * スタンプの状態を埋める
	 */
	private suspend fun fillStampMessage(viewModel: DetailViewModel) {
		// ユーザー情報から履歴回数を取得
		val userRepository = UserRepositoryProvider.getUserRepository(context)
		// Takes only the first emission of the current-user flow.
		val userModel = userRepository.findCurrentUser().first()
		if (userModel == null) {
			// エラーの場合
			return
		}

		// 日付の更新をチェックする
		val settingRepository = SettingRepositoryHolder.getRepository(context)

		// 今日の日付のDateTime型
		val now = DateTime.now().withTimeAtStartOfDay()
		// 前回ユーザ更新を成功したときの日付
		val previousDateString = userModel.previousModified
		// インジケータに表示した日付
		val prefDateString = withContext(Dispatchers.IO) {
			settingRepository.stampDisplayDate
		}
		// 保存データがない・前回の日付と一致しない場合
		val isUpdateDate = prefDateString.isEmpty() || prefDateString != DateUtils.formatDate(now.millis)

		// 前回更新日時
		val previousDateTime = if (previousDateString.isNullOrEmpty()) {
			// 前回更新がない場合,todayと同じにする
			now.withTimeAtStartOfDay()
		} else {
			// 前回更新を取得
			DateTime(DateUtils.parseDate(previousDateString)).withTimeAtStartOfDay()
		}

		// 昨日の日付
		val yesterday = now.minusDays(1).withTimeAtStartOfDay()
		// Branches are checked in order: streak, special count, new stamp, then plain completion.
		// Edit mode skips all three stamp branches. For example, if the last update was yesterday
		// and nothing has been shown today, the streak message appears. Saving today's date then
		// stops it from appearing again today.
		if (yesterday.isEqual(previousDateTime) && isUpdateDate && !view.isEdit()) {
			// 連続記録の場合
			// タイトル
			viewModel.setTitle(context.getString(ResourceIds2.stampTitle))

			// 連続回数
			val repeatCount = userModel.repeatCount
			val message = String.format(context.getString(ResourceIds2.stampRepeatMessage), repeatCount)
			viewModel.setMessage(message)

			// 今日表示した日付を保存
			// インジケータに表示した日付を更新する
			withContext(Dispatchers.IO) {
				settingRepository.saveStampDisplayDate()
			}
		} else if (isSpecialNumber(userModel.inputCount.toLong()) && !view.isEdit()) {
			// 特殊番号の場合
			// タイトル
			viewModel.setTitle(context.getString(ResourceIds2.stampTitle))

			// メッセージ
			val message = String.format(context.getString(ResourceIds2.stampInputCountMessage), userModel.inputCount)
			viewModel.setMessage(message)
		} else if (now.isAfter(previousDateTime) && isUpdateDate && !view.isEdit()) {
			// 新しいスタンプを獲得した場合、インジケータを更新して今日の日付を保存する
			// タイトル
			viewModel.setTitle(context.getString(ResourceIds2.stampTitle))

			// スタンプ獲得のメッセージ
			viewModel.setMessage(context.getString(ResourceIds2.stampAcquiredMessage))

			// 今日表示した日付を保存
			// インジケータに表示した日付を更新する
			withContext(Dispatchers.IO) {
				settingRepository.saveStampDisplayDate()
			}
		} else {
			// インジケータが点灯しないとき（スタンプを獲得しなかったとき）
			// タイトル
			val title = String.format(context.getString(ResourceIds2.completionTitle), userModel.name)
			viewModel.setTitle(title)

			// メッセージ
			val message =
				String.format(context.getString(ResourceIds2.completionMessage), userModel.inputCount.toString())
			viewModel.setMessage(message)
		}
	}

}
