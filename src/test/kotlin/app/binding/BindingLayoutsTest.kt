/*
 * Checks that every app.binding class can be made from the app's layouts and that each view field
 * it binds is filled, then checks single bindings against their view models, adapters and mappers.
 * The sweep inflates every layout file with a themed inflater and binds data-binding layouts
 * through DataBindingUtil. It then makes the remaining binding classes by reflection, using the
 * otherVersion, noBindingClass and bindOnly tables to skip classes or find their layouts. Failures
 * are gathered and reported together. Each of the other tests inflates one binding, sets its
 * model, calls executePendingBindings and reads texts, visibilities or click callbacks.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.view.ContextThemeWrapper
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.test.core.app.ApplicationProvider
import androidx.viewbinding.ViewBinding
import adapter.PointAccountDetailAdapter
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.model.HousingPlanViewModel
import app.money2.AccountUiMapper
import databinding.GroupViewBindingBase
import net.obsavan.android.R
import onboarding.course.model.DetailState2
import net.obsavan.android.data.model.AccountModel
import net.obsavan.android.data.model.CategoryModel
import net.obsavan.android.viewmodel.MoneySpentSettingViewModel
import net.obsavan.android.data.model.GroupModel
import net.obsavan.android.data.model.PlaceModel
import net.obsavan.android.data.model.PointAccountDetailModel
import net.obsavan.android.viewmodel.PointFormatViewModel
import net.obsavan.android.ui.place.select.PlaceViewModel
import net.obsavan.android.view.model.GroupViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.lang.reflect.Modifier

/**
 * Every built binding class of app.binding made from its layout the way the app makes it (inflate,
 * bind, or DataBindingUtil through the data binder mapper), and every view field it binds found.
 */
@RunWith(RobolectricTestRunner::class)
class BindingLayoutsTest {
    /**
     * Wrapped in the app theme so that theme attributes used by the layouts resolve, even though
     * the base context is the application.
     */
    private val context = ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.AppTheme)
    /** A <fragment> (the member form's calculator) stands in as a plain view: it needs a fragment host, which the dialog's own test gives it. */
    private val inflater = LayoutInflater.from(context).cloneInContext(context).apply {
        // A factory can be set only once per inflater, so it goes on a fresh clone; returning null
        // for every other tag lets normal inflation go on.
        factory2 = object : LayoutInflater.Factory2 {
            override fun onCreateView(parent: View?, name: String, context: android.content.Context, attrs: android.util.AttributeSet): View? =
                if (name == "fragment") View(context) else null
            // The older two-argument form delegates to the Factory2 form with no parent.
            override fun onCreateView(name: String, context: android.content.Context, attrs: android.util.AttributeSet): View? = onCreateView(null, name, context, attrs)
        }
    }
    /**
     * Given as the root with attach false, the parent supplies layout params without the views
     * being added to it.
     */
    private val parent = FrameLayout(context)

    /** Older versions of a binding: another binding names the same layout with another root type. */
    private val otherVersion = setOf(
        "CardItemBinding4", "ChartLayoutBinding2", "ChipListBinding", "FormBinding3", "IconTextItemBinding2",
        "ListScreenBinding", "ProfileFormBinding2",
        "RecyclerToolbarBinding2", "ToolbarContainerBinding3", "ToolbarContainerBinding4",
        "ToolbarLayoutBinding5", "ToolbarListBinding4",
    )

    /** Data-binding bases whose binding class is not built (the base is, so its layout is): no class to make. */
    private val noBindingClass = mapOf(
        "FragmentTabBinding" to "fragment_tab",
        "RecyclerListBinding" to "recycler_list",
    )

    /** View bindings that only bind a view their parent includes: the layout each binds. */
    private val bindOnly = mapOf(
        "CardItemBinding5" to "card_item5", "ContentLayoutBinding" to "linear_root", "FourRowPanelBinding" to "four_row_panel",
        "IconRowBinding2" to "icon_row2", "IncludedLayoutBinding" to "included_layout", "MaterialCardBinding" to "material_card",
        "StatsBinding" to "stats",
    )

    /**
     * Runs in two passes and collects each failure as a line instead of stopping at the first one,
     * then fails once with the whole list.
     */
    @Test
    fun everyBuiltBindingInflatesFromItsLayoutAndFindsEachView() {
        val faults = mutableListOf<String>()
        val made = mutableMapOf<Class<*>, String>()
        // Pass one: each file name in the layout folder, read by a path relative to the test's
        // working directory and sorted, is inflated.
        for (name in File("src/main/res/layout").list()!!.map { it.removeSuffix(".xml") }.sorted()) {
            runCatching {
                val root = inflate(name)
                // A data-binding layout carries a root tag starting with layout/; DataBindingUtil
                // picks its class through the data binder mapper, and made records the layout of
                // each class for pass two.
                if ((root.tag as? String)?.startsWith("layout/") == true && name !in noBindingClass.values) {
                    val binding = DataBindingUtil.bind<ViewDataBinding>(root) ?: error("no binding class makes it")
                    checkViews(binding)
                    made[binding.javaClass] = name
                }
            }.onFailure { faults += "layout $name: $it" }
        }
        // Pass two covers the ViewBinding classes that pass one did not make, except older
        // versions and bases without a built class.
        for (cls in bindingClasses()) {
            if (cls.simpleName in otherVersion || cls.simpleName in noBindingClass || cls in made) continue
            runCatching {
                val binding = when {
                    // An abstract data-binding base is made by its static three-argument inflate
                    // with attach false, and the result must be an instance of it; a base without
                    // that method yields null and is not checked.
                    ViewDataBinding::class.java.isAssignableFrom(cls) && Modifier.isAbstract(cls.modifiers) ->
                        cls.methods.find { it.name == "inflate" && it.parameterCount == 3 && Modifier.isStatic(it.modifiers) }
                            ?.let { m -> m.invoke(null, inflater, parent, false).also { check(cls.isInstance(it)) { "inflate made $it" } } }
                    ViewDataBinding::class.java.isAssignableFrom(cls) -> {
                        // A second class of one layout (another configuration): built on the layout of its sibling.
                        val layout = made.entries.find { it.key.superclass == cls.superclass }?.value ?: error("no layout makes it")
                        // Built through the (DataBindingComponent, View) constructor with a null
                        // component, on a fresh copy of the layout recorded in made for a class
                        // with the same superclass.
                        cls.getConstructor(DataBindingComponent::class.java, View::class.java).newInstance(null, inflate(layout))
                    }
                    else -> makeViewBinding(cls)
                }
                if (binding != null) checkViews(binding)
            }.onFailure { faults += "${cls.simpleName}: ${(it.cause ?: it)}" }
        }
        assertTrue(faults.joinToString("\n"), faults.isEmpty())
    }

    @Test
    fun paymentCategoryRowShowsTheCategoryAndItsActiveGenres() {
        // The database singleton is emptied first so rows left by other tests add no genres.
        val db = net.obsavan.android.data.source.ZaimDatabase.getInstance(context).also { it.clearAllTables() }
        // Three genres whose 7 and 101 match the repository and the CategoryModel below; only the
        // first two are expected in the row.
        db.genreLocalDataSource().insert(listOf(
            net.obsavan.android.data.source.local.entity.GenreLocalEntity(null, 201, 7, 101, 0, 0, "Lunch", 1, 1, 1, "2024-01-01", "2024-01-01"),
            net.obsavan.android.data.source.local.entity.GenreLocalEntity(null, 202, 7, 101, 0, 0, "Snacks", 1, 2, 1, "2024-01-01", "2024-01-01"),
            net.obsavan.android.data.source.local.entity.GenreLocalEntity(null, 203, 7, 101, 0, 0, "Hidden", 1, 3, -1, "2024-01-01", "2024-01-01"),
        ))
        // A Retrofit proxy on the loopback address with no server behind it fills the repository's
        // remote slot; the expected genres are the ones inserted locally above.
        val remote = retrofit2.Retrofit.Builder().baseUrl("http://127.0.0.1/").build()
            .create(net.obsavan.android.data.source.remote.GenreRemoteDataSource::class.java)
        val mapper = app.money2.CategoryUiMapper(context, net.obsavan.android.data.repository.impl.GenreRepositoryImpl(7, db.genreLocalDataSource(), remote))
        val category = mapper.toUiModel(CategoryModel(remoteId = 101, mode = "payment", name = "Food", image = "https://127.0.0.1/defaults/food.ffffff.png", color = "#E05A2B"))
        val row = ContentBaseBinding.inflate(inflater, parent, false)
        row.setViewModel(category)
        row.executePendingBindings()
        assertEquals("Food", row.firstText.text.toString())
        // The genre names are joined with the ideographic comma 、 in the order Lunch, Snacks.
        assertEquals("Lunch、Snacks", row.secondText.text.toString())
        // genreIds holds the remote ids of the listed genres: 201 and 202, not 203.
        assertEquals(listOf(201L, 202L), category.genreIds)
        // A default (white) icon takes the category colour.
        assertEquals(android.graphics.PorterDuff.Mode.SRC_IN, category.tintMode)
    }

    @Test
    fun receiptRowShowsItsLineAndMarksItWhenSelected() {
        val adapter = net.obsavan.android.view.adapter.ReceiptItemAdapter(context,
            object : net.obsavan.android.view.adapter.ReceiptItemAdapter.OnBulkEditItemListener { override fun onBulkEditItemSelectedCountChanged(selectedCount: Int) {} },
            object : net.obsavan.android.view.adapter.ReceiptItemAdapter.OnItemSelectListener { override fun onItemSelected(position: Int) {} })
        // Filled the way the money detail mapper fills a receipt line.
        adapter.setUiModels(listOf(net.obsavan.android.presentation.view.viewmodel.ReceiptItemUiModel().apply {
            // Each field reaches a view named after it, as the check below pairs them:
            // categoryName to categoryNameText, itemName to itemNameText, description to
            // descriptionText and label to labelText.
            description = "¥ 480"; categoryName = "Coffee beans"; itemName = "Food > Cafe"; label = "Two bags"
            amount = View.VISIBLE; unitPrice = View.GONE; sortOrder = android.graphics.Color.BLACK
        }))
        // createViewHolder with view type 0 and bindViewHolder drive the adapter as a list would;
        // the RecyclerView only serves as the parent.
        val holder = adapter.createViewHolder(RecyclerView(context).apply { layoutManager = LinearLayoutManager(context) }, 0)
        adapter.bindViewHolder(holder, 0)
        // The item view came from data binding, so getBinding returns its binding, and !! fails
        // the test if it does not.
        val row = DataBindingUtil.getBinding<ReceiptItemBindingBase>(holder.itemView)!!
        assertEquals(listOf("Coffee beans", "Food > Cafe", "¥ 480", "Two bags"),
            listOf(row.categoryNameText, row.itemNameText, row.descriptionText, row.labelText).map { it.text.toString() })
        assertEquals(listOf(View.INVISIBLE, View.GONE), listOf(row.colorCircle.visibility, row.quantityText.visibility))
        // A click on separator selects the row; the test binds again before reading colorCircle,
        // so the check sees the row as a fresh bind draws it.
        row.separator.performClick()
        adapter.bindViewHolder(holder, 0)
        assertEquals(listOf(0L), adapter.getSelectedIds())
        assertEquals(View.VISIBLE, row.colorCircle.visibility)
    }

    @Test
    fun placeRowShowsItsPlaceAndHidesAMissingPhoneNumber() {
        val row = PlaceSelectBinding.inflate(inflater, parent, false)
        // The same row is bound twice, first with a telephone number and then without one, to show
        // the subtitle is hidden rather than left with the old number.
        row.setModel(PlaceViewModel.fromPlaceModel(PlaceModel(placeUid = "p1", name = "Corner Cafe", service = "yahoo", telephone = "03-1234")))
        row.executePendingBindings()
        assertEquals("Corner Cafe", row.titleText.text.toString())
        assertEquals("03-1234", row.subtitleText.text.toString())
        assertEquals(View.VISIBLE, row.subtitleText.visibility)
        row.setModel(PlaceViewModel.fromPlaceModel(PlaceModel(placeUid = "p2", name = "Bakery", service = "own")))
        row.executePendingBindings()
        assertEquals("Bakery", row.titleText.text.toString())
        assertEquals(View.GONE, row.subtitleText.visibility)
    }

    @Test
    fun housingFormShowsThePlanAndFollowsItsChanges() {
        val form = FormFragmentBinding.inflate(inflater, parent, false)
        // The two month strings from setPeriod appear in subtitleText joined by a space.
        val plan = HousingPlanViewModel(context).apply { setPeriod("2026-04", "2027-03") }
        form.setPresenter(plan)
        form.executePendingBindings()
        assertEquals("2026-04 2027-03", form.subtitleText.text.toString())
        assertEquals(plan.housingCostText, form.titleText.text.toString())
        // The plan changes after binding, so a second executePendingBindings shows whether the
        // footer follows the change.
        plan.setOtherCost(context, 12000.0)
        form.executePendingBindings()
        assertEquals(plan.otherCostText, form.footerText.text.toString())
        assertTrue(form.footerText.text.toString() != form.titleText.text.toString())
    }

    @Test
    fun accountRowShowsTheAccountTheMapperMakes() {
        // Built from an empty iconUrl and a colour; the row is then searched by its text rather
        // than by a view id.
        val account = AccountUiMapper().toUiModel(AccountModel(remoteId = 7, name = "Wallet", iconUrl = "", color = "#3366CC"))
        val row = ListItemBinding.inflate(inflater, parent, false)
        row.item = account
        row.executePendingBindings()
        val root = row.root as ViewGroup
        // Only direct children of the root are scanned, so a name in a nested view would not be
        // found.
        val texts = (0 until root.childCount).map { root.getChildAt(it) }.filterIsInstance<android.widget.TextView>().map { it.text.toString() }
        assertTrue(texts.toString(), "Wallet" in texts)
        assertEquals(7L, row.item!!.remoteId)
    }

    @Test
    fun pointRowsShowPointsAndWhenTheyExpire() {
        // ProcessLifecycleOwner gives the adapter a lifecycle owner without an activity.
        val adapter = PointAccountDetailAdapter(ProcessLifecycleOwner.get(), PointFormatViewModel())
        val list = RecyclerView(context).apply { layoutManager = LinearLayoutManager(context) }
        adapter.submitList(listOf(PointAccountDetailModel(expired = "2026-03-31", point = 12345), PointAccountDetailModel(expired = null, point = 80)))
        // Each position gets its own holder; every direct child is read as a TextView and compared
        // as a set, so child order does not matter.
        val rows = (0 until adapter.itemCount).map { i ->
            adapter.createViewHolder(list, 0).also { adapter.bindViewHolder(it, i) }.itemView as ViewGroup
        }.map { row -> (0 until row.childCount).map { (row.getChildAt(it) as android.widget.TextView).text.toString() } }
        assertEquals(setOf("12,345pt", "Expires within a day (2026/03/31)"), rows[0].toSet())
        // With a null expiry the bracketed date is dropped and the expiry text stays.
        assertEquals(setOf("80pt", "Expires within a day"), rows[1].toSet())
    }

    @Test
    fun categoryRowShowsItsNameIconAndCheckMark() {
        val row = MoneySpentSettingBinding3.inflate(inflater, parent, false)
        // image names the drawable ic_zaim_24, while the second item names no_such_icon.
        val item = MoneySpentSettingViewModel.CategoryListItem.fromCategoryModel(CategoryModel(remoteId = 101, name = "Food", image = "ic_zaim_24", color = "#E05A2B"))
        // Checked before binding, so arrowImage is expected to hold a drawable.
        item.setChecked(true)
        row.setState(item)
        row.executePendingBindings()
        assertEquals("Food", row.labelText.text.toString())
        assertTrue(row.arrowImage.drawable != null && row.iconImage.drawable != null)
        val unchecked = MoneySpentSettingViewModel.CategoryListItem.fromCategoryModel(CategoryModel(remoteId = 102, name = "Rent", image = "no_such_icon"))
        row.setState(unchecked)
        row.executePendingBindings()
        assertEquals("Rent", row.labelText.text.toString())
        // arrowImage is empty for the unchecked item; its icon is not checked.
        assertTrue(row.arrowImage.drawable == null)
    }

    @Test
    fun historyTotalRowShowsItsTexts() {
        val row = DetailTextBinding.inflate(inflater, parent, false)
        // The first argument, a date, is not among the texts checked.
        row.setDetailState(DetailState2("2026-12-01", "Payments", "12,000", "3 records"))
        row.executePendingBindings()
        assertEquals(listOf("Payments", "12,000", "3 records"), listOf(row.titleText, row.valueText, row.footerText).map { it.text.toString() })
        // Binding null clears the texts, so the title is empty rather than still showing Payments.
        row.setDetailState(null)
        row.executePendingBindings()
        assertEquals("", row.titleText.text.toString())
    }

    @Test
    fun memberFormShowsTheMemberTakesTheTypedNameAndPassesTaps() {
        val form = GroupViewBindingBase.inflate(inflater, parent, false)
        val member = GroupViewModel(context, GroupModel(id = 4, name = "Hana", role = "spouse", birthDate = "1990-05-06", genderId = 2))
        val taps = mutableListOf<Int>()
        form.setViewModel(member)
        form.setListener(object : GroupViewModel.OnClickListener {
            override fun onClickIcon(view: View) { taps += view.id }
            override fun onClickText(view: View) { taps += view.id }
            override fun onClickButton(view: View) { taps += view.id }
        })
        form.executePendingBindings()
        // Role spouse, date 1990-05-06 and genderId 2 show as Spouse, 1990/05/06 and Female.
        assertEquals(listOf("Spouse", "1990/05/06", "Female"), listOf(form.countText, form.birthdayText, form.valueText).map { it.text.toString() })
        // The name field is found by id; toGroupModel at the end shows whether the typed Ken
        // reached the view model.
        form.root.findViewById<android.widget.EditText>(R.id.input_name).setText("Ken")
        form.countText.performClick()
        form.rightButton.performClick()
        // Only onClickText and onClickButton record ids, so countText carries text_role and
        // rightButton carries btn_save.
        assertEquals(listOf(R.id.text_role, R.id.btn_save), taps)
        // toGroupModel takes the context and returns the typed name with the other fields as
        // given.
        assertEquals(GroupModel(4, "Ken", "spouse", "1990-05-06", 2), member.toGroupModel(context))
    }

    @Test
    fun diagnosisStepShowsTheMemberBalancesAndPassesTaps() {
        val step = GroupBinding.inflate(inflater, parent, false)
        val member = GroupViewModel(context, GroupModel(id = 4, name = "Hana", role = "spouse", birthDate = "1990-05-06", genderId = 2))
        // Balances are set through the view model before binding; the check compares the views
        // with the model's own caption and hint getters.
        member.setCurrentBalance(context, 50000.0)
        member.setPaymentBalance(context, 1200.0)
        val taps = mutableListOf<String>()
        step.setViewModel(member)
        step.setClickListener(object : GroupViewModel.OnClickListener {
            override fun onClickIcon(view: View) { taps += "icon" }
            override fun onClickText(view: View) { taps += "text" }
            override fun onClickButton(view: View) { taps += "button" }
        })
        step.executePendingBindings()
        assertEquals(listOf(member.getCaptionText(), member.getHintText()), listOf(step.emptyText.text.toString(), step.nameText.text.toString()))
        step.emptyText.performClick()
        step.confirmButton.performClick()
        // Only text and button are recorded, in click order, because no icon is tapped.
        assertEquals(listOf("text", "button"), taps)
    }

    @Test
    fun memberRowShowsNameRoleAndBirthday() {
        val row = GroupItemBinding.inflate(inflater, parent, false)
        val member = GroupViewModel(context, GroupModel(id = 5, name = "Ken", role = "spouse", birthDate = "1988-02-03", genderId = 1))
        // viewModel is set as a property here, unlike the setViewModel calls elsewhere.
        row.viewModel = member
        row.executePendingBindings()
        // subtitle and caption are compared with the view model's getters, so the check covers the
        // wiring rather than the wording.
        assertEquals(listOf("Ken", member.getCountText(), member.getTitleText()), listOf(row.label, row.subtitle, row.caption).map { it.text.toString() })
    }

    /**
     * Looks up a layout id by file name and inflates it into parent without attaching; an unknown
     * name gives id 0, the inflate throws, and the callers record a fault.
     */
    private fun inflate(layout: String): View =
        inflater.inflate(context.resources.getIdentifier(layout, "layout", context.packageName), parent, false)

    /**
     * Tries each way a view binding class can be made, in order: any static method taking
     * (LayoutInflater, ViewGroup, Boolean), then a static inflate(LayoutInflater), then bind on
     * the layout listed in bindOnly; a class with none of these fails with error.
     */
    private fun makeViewBinding(cls: Class<*>): Any? {
        val statics = cls.methods.filter { Modifier.isStatic(it.modifiers) }
        statics.find { it.parameterTypes.contentEquals(arrayOf(LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.java)) }
            ?.let { return it.invoke(null, inflater, parent, false) }
        statics.find { it.name == "inflate" && it.parameterTypes.contentEquals(arrayOf(LayoutInflater::class.java)) }
            ?.let { return it.invoke(null, inflater) }
        val layout = bindOnly[cls.simpleName] ?: error("no inflate and no layout to bind")
        return cls.getMethod("bind", View::class.java).invoke(null, inflate(layout))
    }

    /** Each public view or binding field of the class and its app.binding bases holds a view. */
    private fun checkViews(binding: Any) {
        // Walks up from the binding's class while the class stays in app.binding, so fields on
        // generated bases are checked too; it stops at the library's ViewDataBinding or at Object.
        var c: Class<*>? = binding.javaClass
        while (c != null && c.name.startsWith("app.binding.")) {
            for (f in c.declaredFields) {
                // Only public instance fields typed as a View or a nested ViewBinding count.
                if (Modifier.isPublic(f.modifiers) && !Modifier.isStatic(f.modifiers) &&
                    (View::class.java.isAssignableFrom(f.type) || ViewBinding::class.java.isAssignableFrom(f.type))) {
                    // A null field fails with its class and field name; get needs no setAccessible
                    // because the field is public.
                    checkNotNull(f.get(binding)) { "${c!!.simpleName}.${f.name} not bound" }
                }
            }
            c = c.superclass
        }
    }

    /**
     * Lists the compiled app.binding classes from the folder the class loader gives for that
     * package, sorted by file name.
     */
    private fun bindingClasses(): List<Class<*>> {
        val dir = File(javaClass.classLoader!!.getResource("app/binding")!!.toURI()).let {
            // When the resource resolves to the test output (a path with test-classes), the main
            // output folder of the same layout is read instead.
            if (it.path.contains("test-classes")) File(it.path.replace("test-classes", "classes")) else it
        }
        // Inner classes, which have a $ in the file name, are skipped, and only ViewBinding
        // implementations are kept.
        return dir.list()!!.filter { it.endsWith(".class") && '$' !in it }.sorted()
            .map { Class.forName("app.binding." + it.removeSuffix(".class")) }
            .filter { ViewBinding::class.java.isAssignableFrom(it) }
    }
}
