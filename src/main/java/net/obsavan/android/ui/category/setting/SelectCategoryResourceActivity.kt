/*
 * Shows a grid picker for a category's color, icon or theme and returns the tapped choice to the
 * caller as an activity result. Callers start it with one of the companion intent builders, which
 * store a resource-type code and the current value as extras. onCreate reads those extras, fills
 * up to five grids for the chosen type and hides the grids that type does not use. Tapping any
 * item puts the chosen value in a result intent with RESULT_OK and finishes. The window-insets
 * listener pads the toolbar and scroll area so content stays clear of the system bars.
 */
package net.obsavan.android.ui.category.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.gridlayout.widget.GridLayout
import app.binding.CardBinding
import app.binding.GridFormBinding
import app.binding.LogoBinding
import app.firebase.AppContextHolder
import androidx.core.graphics.Insets as BarInsets
import logging.Logger
import app.res.DrawableIds
import app.res.IdIds
import app.res.ResourceIds2
import app.res.StringIds
import app.storage.InsetsUtils
import app.storage.ThemeColorResolver
import app.storage.TypedArrayListCache
import app.storage.UiUtils
import net.obsavan.android.ZaimApplication
import net.obsavan.android.activity.BaseActivity

class SelectCategoryResourceActivity : BaseActivity() {

    companion object {
        /**
         * These resource-type codes travel in the RESOURCE_TYPE extra. RESOURCE_COLOR is also the
         * fallback when that extra is absent.
         */
        private const val RESOURCE_COLOR: Int = 0
        private const val RESOURCE_ICON: Int = 1
        private const val RESOURCE_THEME = 2

        /**
         * Builds the launch intent for color selection. colorCode is the current color, so the
         * matching card opens with its check mark shown.
         */
        fun createColorIntent(context: Context, colorCode: String?, categoryMode: String?): Intent {
            return Intent(context, SelectCategoryResourceActivity::class.java).apply {
                putExtra(Extra.RESOURCE_TYPE, RESOURCE_COLOR)
                putExtra(Extra.COLOR_CODE, colorCode)
                putExtra(Extra.CATEGORY_MODE, categoryMode)
            }
        }

        /**
         * Builds the launch intent for icon selection. iconName marks the current icon in every
         * icon grid.
         */
        fun createIconIntent(context: Context, iconName: String?): Intent {
            return Intent(context, SelectCategoryResourceActivity::class.java).apply {
                putExtra(Extra.RESOURCE_TYPE, RESOURCE_ICON)
                putExtra(Extra.ICON_NAME, iconName)
            }
        }

        /**
         * Builds the launch intent for theme selection. Only grid1 is used in this mode.
         */
        fun createThemeIntent(context: Context, theme: String): Intent {
            return Intent(context, SelectCategoryResourceActivity::class.java).apply {
                putExtra(Extra.RESOURCE_TYPE, RESOURCE_THEME)
                putExtra(Extra.THEME_NAME, theme)
            }
        }
    }

    private lateinit var binding: GridFormBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        Logger.forContext(AppContextHolder.instance).debug("D/SelectCategoryResourceActivity onCreate")
        super.onCreate(savedInstanceState)
        InsetsUtils.enableEdgeToEdge(this)
        (application as ZaimApplication).onActivityCreated()
        binding = GridFormBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupWindowInsets()

        // An intent without the type extra is treated as color selection.
        val resourceType = intent.getIntExtra(Extra.RESOURCE_TYPE, RESOURCE_COLOR)
        // Theme mode has no title of its own and falls into the else branch, so it shows the color
        // title.
        val titleRes =
            if (resourceType == RESOURCE_ICON) ResourceIds2.selectIconTitle else ResourceIds2.selectColorTitle
        binding.toolbar.setTitle(titleRes)
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationIcon(IdIds.backArrow)
        binding.toolbar.setNavigationOnClickListener(View.OnClickListener { view: View -> this.onBackClicked(view) })

        val colorCode = intent.getStringExtra(Extra.COLOR_CODE)
        @Suppress("UNUSED_VARIABLE")
        val categoryMode = intent.getStringExtra(Extra.CATEGORY_MODE)
        val iconName = intent.getStringExtra(Extra.ICON_NAME)

        // These labels become visible only in icon mode. In the other modes they keep whatever
        // visibility the layout gives them.
        if (resourceType == RESOURCE_ICON) {
            binding.label2.visibility = View.VISIBLE
            binding.label4.visibility = View.VISIBLE
            binding.label5.visibility = View.VISIBLE
            binding.label3.visibility = View.VISIBLE
            binding.label1.visibility = View.VISIBLE
        }

        // Each of the five grids gets its column count from the same UiUtils call before any items
        // are added.
        binding.grid1.columnCount = UiUtils.getColumnWidth(this)
        // An unrecognised type code matches no branch, so grid1 stays empty and no error is
        // raised.
        when (resourceType) {
            RESOURCE_COLOR     -> populateColorGrid(binding.grid1, TypedArrayListCache.loadFirstList(this), colorCode)
            RESOURCE_ICON      -> populateIconGrid(binding.grid1, UiUtils.iconSetOne, iconName)
            RESOURCE_THEME     -> populateThemeGrid(binding.grid1, intent.getStringExtra(Extra.THEME_NAME))
        }

        // Grids 2 to 5 are made visible first and then hidden per mode. With an unrecognised type
        // code they stay visible but empty.
        binding.grid2.visibility = View.VISIBLE
        binding.grid2.columnCount = UiUtils.getColumnWidth(this)
        when (resourceType) {
            RESOURCE_COLOR -> populateColorGrid(binding.grid2, TypedArrayListCache.loadSecondList(this), colorCode)
            RESOURCE_ICON -> populateIconGrid(binding.grid2, UiUtils.iconSetTwo, iconName)
            RESOURCE_THEME -> binding.grid2.visibility = View.GONE
        }

        // Grids 3 to 5 are filled only in icon mode, using the third to fifth icon sets.
        binding.grid3.visibility = View.VISIBLE
        binding.grid3.columnCount = UiUtils.getColumnWidth(this)
        when (resourceType) {
            RESOURCE_ICON -> populateIconGrid(binding.grid3, UiUtils.iconSetThree, iconName)
            RESOURCE_COLOR, RESOURCE_THEME -> binding.grid3.visibility = View.GONE
        }

        binding.grid4.visibility = View.VISIBLE
        binding.grid4.columnCount = UiUtils.getColumnWidth(this)
        when (resourceType) {
            RESOURCE_ICON -> populateIconGrid(binding.grid4, UiUtils.iconSetFour, iconName)
            RESOURCE_COLOR, RESOURCE_THEME -> binding.grid4.visibility = View.GONE
        }

        binding.grid5.visibility = View.VISIBLE
        binding.grid5.columnCount = UiUtils.getColumnWidth(this)
        when (resourceType) {
            RESOURCE_ICON -> populateIconGrid(binding.grid5, UiUtils.iconSetFive, iconName)
            RESOURCE_COLOR, RESOURCE_THEME -> binding.grid5.visibility = View.GONE
        }
    }

    private fun setupWindowInsets() {
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, insets ->
            applyInsetsPadding(view, insets)
        }
    }

    /**
     * Returns the insets unchanged after applying the padding.
     */
    private fun applyInsetsPadding(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemBars: BarInsets = InsetsUtils.getInsets(insets)
        // The toolbar takes the top and side insets, the scrolling content the side and bottom insets.
        binding.toolbar.setPadding(systemBars.left, systemBars.top, systemBars.right, 0)
        binding.scroll.setPadding(systemBars.left, 0, systemBars.right, systemBars.bottom)
        return insets
    }

    /**
     * Adds one card per color code, in list order, tinted with that color. A card's click returns
     * its own code.
     */
    private fun populateColorGrid(gridLayout: GridLayout, colorCodes: List<String>, currentColorCode: String?) {
        val inflater = LayoutInflater.from(this)
        val gap = resources.getDimensionPixelSize(StringIds.gridItemSpacing)

        for (colorCode in colorCodes) {
            val color = UiUtils.toColorInt(colorCode)
            val itemBinding: CardBinding = CardBinding.inflate(inflater, gridLayout, false)
            itemBinding.root.setBackgroundResource(IdIds.itemBackground)
            itemBinding.root.setOnClickListener { view: View -> this.onColorClicked(colorCode, view) }
            itemBinding.cardView.setCardBackgroundColor(color)

            // Both codes pass through normalizeHexColor, so two spellings that normalize to the
            // same value still count as a match. A null current code selects nothing.
            val isSelected = currentColorCode != null &&
                UiUtils.normalizeHexColor(colorCode) == UiUtils.normalizeHexColor(currentColorCode)
            // INVISIBLE rather than GONE keeps the check mark's space, so selected and unselected
            // cards have the same size.
            itemBinding.iconImage.visibility =
                if (isSelected) View.VISIBLE else View.INVISIBLE

            val params = GridLayout.LayoutParams()
            // UNDEFINED lets GridLayout place each item in the next free cell. Weight 1f spreads
            // spare width evenly across the columns.
            params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f)
            params.bottomMargin = gap
            params.setGravity(Gravity.CENTER)
            gridLayout.addView(itemBinding.root, params)
        }
    }

    /**
     * Adds one tinted icon per name, in list order. The same currentIconName is checked against
     * every icon set, so the marker appears wherever that name occurs.
     */
    private fun populateIconGrid(gridLayout: GridLayout, iconList: List<String>, currentIconName: String?) {
        val inflater = LayoutInflater.from(this)
        val gap = resources.getDimensionPixelSize(StringIds.gridItemSpacing)

        for (iconName in iconList) {
            val itemBinding: LogoBinding = LogoBinding.inflate(inflater, gridLayout, false)
            itemBinding.root.setOnClickListener { view: View -> this.onIconClicked(iconName, view) }
            itemBinding.primaryImage.setImageResource(UiUtils.getCategoryIconRes(this, iconName))
            itemBinding.primaryImage.setColorFilter(ContextCompat.getColor(this, DrawableIds.iconTint))

            // TextUtils.equals handles null. A null currentIconName matches only a null entry in
            // the list.
            val isCurrent = TextUtils.equals(iconName, currentIconName)
            // Unlike the color and theme cards, the icon marker uses GONE, so it takes no space
            // when hidden.
            itemBinding.secondaryImage.visibility =
                if (isCurrent) View.VISIBLE else View.GONE

            val params = GridLayout.LayoutParams()
            params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f)
            params.bottomMargin = gap
            params.setGravity(Gravity.CENTER)
            gridLayout.addView(itemBinding.root, params)
        }
    }

    /**
     * Shows one swatch per name from ThemeColorResolver.themeNames(), in that order. Each swatch
     * is colored with the resource that colorRes returns for that theme.
     */
    private fun populateThemeGrid(gridLayout: GridLayout, currentTheme: String?) {
        val inflater = LayoutInflater.from(this)
        val gap = resources.getDimensionPixelSize(StringIds.gridItemSpacing)

        for (themeName in ThemeColorResolver.themeNames()) {
            val itemBinding: CardBinding = CardBinding.inflate(inflater, gridLayout, false)
            itemBinding.root.setBackgroundResource(IdIds.itemBackground)
            itemBinding.root.setOnClickListener { view: View -> this.onThemeClicked(themeName, view) }
            itemBinding.cardView.setCardBackgroundColor(
                ContextCompat.getColor(
                    applicationContext,
                    ThemeColorResolver.colorRes(themeName)
                )
            )

            // Kotlin's == on String? handles null, so a missing THEME_NAME extra marks no swatch.
            val isCurrent = themeName == currentTheme
            itemBinding.iconImage.visibility =
                if (isCurrent) View.VISIBLE else View.INVISIBLE

            val params = GridLayout.LayoutParams()
            params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f)
            params.bottomMargin = gap
            params.setGravity(Gravity.CENTER)
            gridLayout.addView(itemBinding.root, params)
        }
    }

    /**
     * Finishes without calling setResult, so the caller receives the default RESULT_CANCELED and
     * no data.
     */
    private fun onBackClicked(view: View) {
        finish()
    }

    /**
     * The normalized form of the code is returned, not the raw list entry. The caller therefore
     * gets the same form that the selection check compares.
     */
    private fun onColorClicked(colorCode: String, view: View) {
        val result = Intent().apply {
            putExtra(Extra.RESULT_COLOR_CODE, UiUtils.normalizeHexColor(colorCode))
        }
        setResult(RESULT_OK, result)
        finish()
    }

    private fun onIconClicked(iconName: String, view: View) {
        val result = Intent().apply { putExtra(Extra.RESULT_ICON_NAME, iconName) }
        setResult(RESULT_OK, result)
        finish()
    }

    private fun onThemeClicked(theme: String, view: View) {
        val result = Intent().apply { putExtra(Extra.RESULT_THEME_NAME, theme) }
        setResult(RESULT_OK, result)
        finish()
    }

    /**
     * Each result key has the same string as its input key. For example, RESULT_COLOR_CODE and
     * COLOR_CODE are both "color_code", so a caller reads the result with the key it used to send
     * the current value.
     */
    private object Extra {
        const val RESOURCE_TYPE: String = "resource_type"
        const val COLOR_CODE: String = "color_code"
        const val CATEGORY_MODE: String = "category_mode"
        const val ICON_NAME: String = "icon_name"
        const val THEME_NAME: String = "theme_name"
        const val RESULT_COLOR_CODE: String = "color_code"
        const val RESULT_ICON_NAME: String = "icon_name"
        const val RESULT_THEME_NAME: String = "theme_name"
    }
}
