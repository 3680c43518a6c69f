/*
 * Shows the review of one course for one target month. newInstance puts the month string and the
 * course into the arguments, and onViewCreated reads them back before anything else runs. It then
 * observes the view model's user and latest-modified record, and asks the view model to load the
 * user and the latest record inside that month's settlement period. Labels for the period, the
 * month, the month icon and the course target are filled at once from the arguments and DateUtils.
 * The binding is only valid between onCreateView and onDestroyView.
 */
package solvonix

import alert.ImageLoader
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import app.binding.ScrollDetailBinding2
import app.money.CurrencyFormatter
import app.preferences.DateUtils
import app.res.LayoutIds
import app.res.ResourceIds2
import app.review.CourseReviewViewModel
import app.viewmodel2.MainViewModelFactory
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.CourseModel
import net.obsavan.android.data.model.MoneyModel
import net.obsavan.android.data.model.UserModel
import org.joda.time.DateTime

/*
対象月のコースの振り返りを表示するためのFragment
 */
class CourseReviewFragment4 : Fragment(){

    companion object{
        /**
         * The keys written here must match the ones read in onViewCreated; a fragment made without
         * this method has no arguments, and requireArguments will throw.
         */
        fun newInstance(reviewTargetMonth: String, course: CourseModel) : CourseReviewFragment4
        {//Fragmentの生成方法を定義する
            return CourseReviewFragment4().apply{
                arguments = Bundle().apply{
                    putString("review_target_month", reviewTargetMonth)
                    putSerializable("course", course)
                }
            }
        }
    }

    /**
     * The factory producer runs lazily on first access of viewModel, which happens in
     * onViewCreated once the fragment is attached, so requireActivity succeeds there.
     */
    private val viewModel : CourseReviewViewModel by viewModels(factoryProducer = { createViewModelFactory() })

    private var _binding : ScrollDetailBinding2? = null
    /**
     * Throws if read before onCreateView or after onDestroyView; observers use viewLifecycleOwner,
     * so their callbacks stop before _binding is cleared.
     */
    val binding get() = _binding!!

    private lateinit var reviewTargetMonth : String
    private lateinit var course: CourseModel
    private lateinit var currencyHelper: CurrencyFormatter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) : View{
        //レイアウトをバインドし、ビューを返す。
        //まず、バインディングクラスを取得しインフレート
        _binding = ScrollDetailBinding2.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView(){
        super.onDestroyView()
        //ビュー破棄に応じてバインディングを解除する。
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?){
        super.onViewCreated(view, savedInstanceState)
        reviewTargetMonth = requireArguments().getString("review_target_month")!!
        course = requireArguments().getSerializable("course")!! as CourseModel
        currencyHelper = CurrencyFormatter.getInstance(requireContext())

        observeViewModel()

        viewModel.loadCurrentUser()
        // 期間の記録を取得
        requestPeriodData()
        // 期間の開始日から終了日の表示し、期間を表示する
        bindPeriodRange()
        // 対象月を表示
        bindReviewMonth()
        // 月の情報に応じたアイコンを設定
        bindMonthIcon()
        // 目標金額を通貨表記に変換し、表示する。
        bindTargetSummary()
    }
    private fun observeViewModel(){
        //ユーザ情報の変更を監視し、変更のたびに表示を更新する。
        viewModel.user.observe(viewLifecycleOwner){
            // The user value is assumed non-null here; a null would throw at this point.
            bindUserIcon(it!!)
            bindUserName(it)
        }
        //最後に編集された記録を監視し、表示を更新する。
        viewModel.latestModified.observe(viewLifecycleOwner){ bindLatestModified(it) }
    }
    private fun requestPeriodData(){
        // The same period start and end are computed in bindPeriodRange, so the range shown to the
        // user matches the range sent to loadLatestModified.
        val targetMonth = DateUtils.parseMonth(reviewTargetMonth, false)
        //精算期間の開始日を取得
        val startDate = DateUtils.periodStart(requireContext(), targetMonth.year, targetMonth.monthOfYear)
        //精算終了日を取得
        val endDate = DateUtils.periodEnd(requireContext(), targetMonth.year, targetMonth.monthOfYear)
        //引数に従って期間の収支を取得する
        viewModel.loadLatestModified(startDate!!, endDate!!)
    }

    private fun bindLatestModified(latestModifiedMoney: MoneyModel?) {
        //最後に編集された記録の編集日時があれば取得し、なければエラーではなくnullを代入。
        val latestModified = latestModifiedMoney?.modified
        // With no record in the period, the date shown falls back to the period start, so the
        // label always has a date.
        val aimDate = if (latestModified != null) {
            //前回に編集した日時を表示する
            DateUtils.parseMonth(latestModified, true).toString(getString(ResourceIds2.dateFormat))
        } else {
            val targetMonth = DateUtils.parseMonth(reviewTargetMonth, false)
            //まだ一回も記録がないなら、対象月の期間の開始日を表示する。
            DateUtils.periodStart(requireContext(),targetMonth.year,targetMonth.monthOfYear).toString(getString(ResourceIds2.dateFormat))
        }
        //最終更新日を表示する。
        binding.labelText.text = getString(ResourceIds2.lastModifiedFormat, aimDate)
    }
    private fun bindUserIcon(user: UserModel) {
        //ユーザアイコンを変更する関数。
        ImageLoader.loadUserIcon(requireContext(), user, binding.icon)
    }
    private fun bindUserName(user: UserModel) {
        //ユーザ名を取得して、ユーザの名前を表示する。
        binding.summaryText.text = user.name
    }
    private fun bindMonthIcon() {
        // 対象月のアイコンを表示
        val targetMonth = DateTime.parse(reviewTargetMonth)
        // The typed array is indexed by month minus one, so January uses index 0 and December
        // index 11; it needs at least twelve entries.
        val monthIcons = resources.obtainTypedArray(LayoutIds.monthIcons) //アイコンの配列を取得
        binding.avatar.setImageDrawable(monthIcons.getDrawable(targetMonth.monthOfYear().get() - 1))
        // The TypedArray is recycled right after its drawable is taken.
        monthIcons.recycle()
    }
    private fun bindTargetSummary() {
        //コースの終了年月と目標金額を取得し、表示する。
        val targetDate = DateTime().withYear(course.endYear!!).withMonthOfYear(course.endMonth!!)
            .toString(getString(ResourceIds2.targetMonthFormat))
        // targetValue is converted to Double before the formatter adds the currency symbol.
        val targetValue= currencyHelper.formatWithSymbol(course.targetValue!!.toDouble())
        binding.nameText.text = getString(ResourceIds2.targetSummaryFormat, targetDate, targetValue)
    }


    private fun bindReviewMonth() {
            // reviewTargetMonth must be a string that both DateTime.parse and DateUtils.parseMonth
            // accept, since this file parses it both ways.
            binding.footerText.text = getString(ResourceIds2.reviewMonthFormat,
                DateTime.parse(reviewTargetMonth).toString(getString(ResourceIds2.monthFormat)))
    }
    private fun bindPeriodRange() {
        // 記録の取得用に選択された月から開始日と終了日を取得し表示
        val targetMonth = DateUtils.parseMonth(reviewTargetMonth, false)
        val startDate =
            DateUtils.periodStart(requireContext(), targetMonth.year, targetMonth.monthOfYear)
                .toString(requireContext().getString(ResourceIds2.dateFormat))
        val endDate = DateUtils.periodEnd(requireContext(), targetMonth.year, targetMonth.monthOfYear)
            .toString(requireContext().getString(ResourceIds2.dateFormat))
        binding.valueText.text = getString(ResourceIds2.periodRangeFormat, startDate, endDate)
    }
    private fun createViewModelFactory(): ViewModelProvider.Factory {

        // The application must be a ZaimApplication, or this cast throws when the view model is
        // first created.
        return MainViewModelFactory.getInstance(
            requireActivity().application as ZaimApplication
        )
    }
}
