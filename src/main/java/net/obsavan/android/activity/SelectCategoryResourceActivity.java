/*
 * Shows a picker grid of category colors, icons or app themes and returns the tapped value to the
 * caller as an OK result. Callers build the launch intent with one of the three static factories,
 * which set resource_type to 0 (color), 1 (icon) or 2 (theme) along with the current value.
 * onCreate reads that type and fills up to five GridLayout sections through addColorItems,
 * addIconItems or addThemeItems, hiding the sections a mode does not use. Each item's click
 * handler puts the chosen value under the same extra key its factory used, sets RESULT_OK and
 * finishes the activity.
 */
package net.obsavan.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.gridlayout.widget.GridLayout;

import base.BaseActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

import net.obsavan.android.ZaimApplication;

import res.Colors;
import res.Dimens;
import res.Drawables;
import res.Ids;
import res.Layouts;
import res.Strings;

import util.AppThemes;
import util.ColorPalettes;
import util.InsetsUtils;
import util.ResourceUtils;

public class SelectCategoryResourceActivity extends BaseActivity {
	/**
	 * Pads the toolbar for the top and side system bars and the scroll view for the bottom and
	 * side bars, so content is not drawn beneath them. The insets are returned unconsumed, so
	 * child views still receive them.
	 */
	private void setupInsets() {
		ViewCompat.setOnApplyWindowInsetsListener(findViewById(android.R.id.content), new OnApplyWindowInsetsListener() {
			@Override
			public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat windowInsets) {
				Insets systemBarInsets = InsetsUtils.systemBarInsets(windowInsets);

				// Apply left, top and right insets to toolbar
				Toolbar toolbar = (Toolbar) findViewById(Ids.selectResourceToolbar);
				toolbar.setPadding(systemBarInsets.left, systemBarInsets.top, systemBarInsets.right, 0);

				// Apply left, right and bottom insets to scroll view
				ScrollView scrollView = (ScrollView) findViewById(Ids.selectResourceScroll);
				scrollView.setPadding(systemBarInsets.left, 0, systemBarInsets.right, systemBarInsets.bottom);

				return windowInsets;
			}
		});
	}

	/**
	 * Color mode (resource_type 0). colorCode marks the currently selected swatch. Both it and
	 * each list entry are normalized with ResourceUtils.toColorCode before comparing, so the two
	 * need not be written in the same form.
	 */
	public static Intent createColorIntent(Context context, String colorCode, String mode) {
		Intent intent = new Intent(context, SelectCategoryResourceActivity.class);
		intent.putExtra("resource_type", 0);
		intent.putExtra("color_code", colorCode);
		intent.putExtra("category_mode", mode);
		return intent;
	}

	/**
	 * Icon mode (resource_type 1). iconName is matched exactly against each listed icon name to
	 * place the check mark.
	 */
	public static Intent createIconIntent(Context context, String iconName) {
		Intent intent = new Intent(context, SelectCategoryResourceActivity.class);
		intent.putExtra("resource_type", 1);
		intent.putExtra("icon_name", iconName);
		return intent;
	}

	/**
	 * Theme mode (resource_type 2). themeName is compared with equals against each name from
	 * AppThemes.getThemeNames().
	 */
	public static Intent createThemeIntent(Context context, String themeName) {
		Intent intent = new Intent(context, SelectCategoryResourceActivity.class);
		intent.putExtra("resource_type", 2);
		intent.putExtra("theme_name", themeName);
		return intent;
	}

	private void onBackClicked(View v) {
		finish();
	}

	/**
	 * Returns the normalized code rather than the raw list entry, so the caller gets the same
	 * format the check-mark comparison uses. The view argument is only there to fit the
	 * click-listener shape.
	 */
	private void onColorSelected(String colorCode, View view) {
		Intent intent = new Intent();
		intent.putExtra("color_code", ResourceUtils.toColorCode(colorCode));
		setResult(RESULT_OK, intent);
		finish();
	}

	private void onIconSelected(String iconName, View view) {
		Intent intent = new Intent();
		intent.putExtra("icon_name", iconName);
		setResult(RESULT_OK, intent);
		finish();
	}

	private void onThemeSelected(String themeName, View view) {
		Intent intent = new Intent();
		intent.putExtra("theme_name", themeName);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Adds one swatch per code, in list order, and an empty list adds nothing. The raw code is
	 * turned into a color with ResourceUtils.getColorForCode. Its normalized form drives both the
	 * check mark and the value sent back.
	 */
	private void addColorItems(GridLayout grid, List colorCodeList, String activeColorCode) {
		LayoutInflater inflater = LayoutInflater.from(this);
		int spacingPx = getResources().getDimensionPixelSize(Dimens.resourceItemSpacing);

		int index;
		for (index = 0; index < colorCodeList.size(); index++) {
			// Elements are cast to String, so the list must hold only strings. Any other type
			// fails with ClassCastException while the grid is being built.
			final String colorCode = (String) colorCodeList.get(index);
			int color = ResourceUtils.getColorForCode(colorCode);

			View view = inflater.inflate(Layouts.colorResourceItem, grid, false);
			view.setBackgroundResource(Drawables.resourceItemBackground);
			view.setOnClickListener(onClickView -> SelectCategoryResourceActivity.this.onColorSelected(colorCode, onClickView));

			CardView cardView = (CardView) view.findViewById(Ids.colorCard);
			cardView.setCardBackgroundColor(color);

			ImageView check = (ImageView) view.findViewById(Ids.selectedCheck);
			// Both codes go through toColorCode before equals, so two spellings of one color still
			// match. An unselected check is INVISIBLE (4) rather than GONE, so it still takes its
			// space. The match gets VISIBLE (0).
			int visibility = !ResourceUtils.toColorCode(colorCode).equals(ResourceUtils.toColorCode(activeColorCode)) ? 4 : 0;
			check.setVisibility(visibility);

			GridLayout.LayoutParams params = new GridLayout.LayoutParams();
			// An UNDEFINED start with weight 1.0 lets GridLayout put each item in the next free
			// cell and share spare width evenly across the columns. Gravity 17 is Gravity.CENTER,
			// which centers the item in its cell.
			params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1.0F);
			params.bottomMargin = spacingPx;
			params.setGravity(17);
			grid.addView(view, params);
		}
	}

	/**
	 * Every icon is tinted with the single iconTint color. Unlike the color and theme grids, an
	 * unselected check here is GONE (8) rather than INVISIBLE. TextUtils.equals accepts a null
	 * activeIconName, which simply leaves every check hidden.
	 */
	private void addIconItems(GridLayout grid, List iconNameList, String activeIconName) {
		LayoutInflater inflater = LayoutInflater.from(this);
		int spacingPx = getResources().getDimensionPixelSize(Dimens.resourceItemSpacing);

		for (Object obj : iconNameList) {
			final String iconName = (String) obj;

			View view = inflater.inflate(Layouts.iconResourceItem, grid, false);
			view.setOnClickListener(onClickView -> SelectCategoryResourceActivity.this.onIconSelected(iconName, onClickView));

			ImageView icon = (ImageView) view.findViewById(Ids.iconImage);
			icon.setImageResource(ResourceUtils.getIconResource(this, iconName));
			icon.setColorFilter(ContextCompat.getColor(this, Colors.iconTint));

			ImageView check = (ImageView) view.findViewById(Ids.selectedCheck);
			check.setVisibility(TextUtils.equals(iconName, activeIconName) ? 0 : 8);

			GridLayout.LayoutParams params = new GridLayout.LayoutParams();
			params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1.0F);
			params.bottomMargin = spacingPx;
			params.setGravity(17);
			grid.addView(view, params);
		}
	}

	/**
	 * Reuses the color swatch layout. Each swatch is filled with the color resource that AppThemes
	 * maps the theme to, resolved through the application context. The lambda can capture the loop
	 * variable because each iteration's variable is effectively final.
	 */
	private void addThemeItems(GridLayout grid, String activeTheme) {
		LayoutInflater inflater = LayoutInflater.from(this);
		int spacingPx = getResources().getDimensionPixelSize(Dimens.resourceItemSpacing);

		for (String theme : AppThemes.getThemeNames()) {
			View view = inflater.inflate(Layouts.colorResourceItem, grid, false);
			view.setBackgroundResource(Drawables.resourceItemBackground);
			view.setOnClickListener(onClickView -> SelectCategoryResourceActivity.this.onThemeSelected(theme, onClickView));

			CardView cardView = (CardView) view.findViewById(Ids.colorCard);
			int color = AppThemes.getThemeColorRes(theme);
			cardView.setCardBackgroundColor(ContextCompat.getColor(getApplicationContext(), color));

			ImageView check = (ImageView) view.findViewById(Ids.selectedCheck);
			// equals is false when activeTheme is null, so a missing theme_name extra shows no
			// check mark.
			int visibility = theme.equals(activeTheme) ? 0 : 4;
			check.setVisibility(visibility);

			GridLayout.LayoutParams params = new GridLayout.LayoutParams();
			params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1.0F);
			params.bottomMargin = spacingPx;
			params.setGravity(17);
			grid.addView(view, params);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		FirebaseCrashlytics.getInstance().log("D/SelectCategoryResourceActivity onCreate");
		super.onCreate(savedInstanceState);

		InsetsUtils.enable(this);

		((ZaimApplication) getApplication()).ensureInitialized();
		setContentView(Layouts.selectCategoryResourceActivity);
		setupInsets();

		// A missing extra defaults to 0, so an intent built without a factory opens in color mode.
		int resourceType = getIntent().getIntExtra("resource_type", 0);

		// Setup toolbar
		Toolbar toolbar = (Toolbar) findViewById(Ids.selectResourceToolbar);
		// Only icon mode has its own title; color and theme modes both use the color title.
		int titleRes = resourceType == 1 ? Strings.selectIconTitle : Strings.selectColorTitle;
		toolbar.setTitle(titleRes);
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(Drawables.navigationBack);
		toolbar.setNavigationOnClickListener(onClickView -> SelectCategoryResourceActivity.this.onBackClicked(onClickView));

		// Read extras
		Intent intent = getIntent();
		String colorCode = intent.getStringExtra("color_code");
		intent.getStringExtra("category_mode");
		String activeIconName = intent.getStringExtra("icon_name");

		// Section headers are only shown in icon mode
		if (resourceType == 1) {
			findViewById(Ids.primaryHeader).setVisibility(0);
			findViewById(Ids.secondaryHeader).setVisibility(0);
			findViewById(Ids.thirdHeader).setVisibility(0);
			findViewById(Ids.fourthHeader).setVisibility(0);
			findViewById(Ids.fifthHeader).setVisibility(0);
		}

		// Main
		GridLayout colorIconMain = (GridLayout) findViewById(Ids.primaryGrid);
		// All five section grids take the same column count from ResourceUtils.getColumnCount.
		colorIconMain.setColumnCount(ResourceUtils.getColumnCount(this));

		switch (resourceType) {
			case 0:
				addColorItems(colorIconMain, ColorPalettes.getPrimaryColors(this), colorCode);
				break;
			case 1:
				addIconItems(colorIconMain, ResourceUtils.iconList1, activeIconName);
				break;
			case 2:
				addThemeItems(colorIconMain, getIntent().getStringExtra("theme_name"));
				break;
			default:
				break;
		}

		// A
		GridLayout colorIconA = (GridLayout) findViewById(Ids.secondaryGrid);
		// Each section is first made visible, then hidden again by the mode's switch if that mode
		// does not use it. Color mode fills the first two grids, theme mode only the first, and
		// icon mode all five, from iconList1 to iconList5.
		colorIconA.setVisibility(0); // Toggle section
		colorIconA.setColumnCount(ResourceUtils.getColumnCount(this));

		switch (resourceType) {
			case 0:
				addColorItems(colorIconA, ColorPalettes.getSecondaryColors(this), colorCode);
				break;
			case 1:
				addIconItems(colorIconA, ResourceUtils.iconList2, activeIconName);
				break;
			case 2:
				colorIconA.setVisibility(8); // Toggle section
				break;
			default:
				break;
		}

		// B
		GridLayout colorIconB = (GridLayout) findViewById(Ids.thirdGrid);
		colorIconB.setVisibility(0); // Toggle section
		colorIconB.setColumnCount(ResourceUtils.getColumnCount(this));

		switch (resourceType) {
			case 0:
				colorIconB.setVisibility(8); // Toggle section
				break;
			case 1:
				addIconItems(colorIconB, ResourceUtils.iconList3, activeIconName);
				break;
			case 2:
				colorIconB.setVisibility(8); // Toggle section
				break;
			default:
				break;
		}

		// C
		GridLayout colorIconC = (GridLayout) findViewById(Ids.fourthGrid);
		colorIconC.setVisibility(0); // Toggle section
		colorIconC.setColumnCount(ResourceUtils.getColumnCount(this));

		switch (resourceType) {
			case 0:
				colorIconC.setVisibility(8); // Toggle section
				break;
			case 1:
				addIconItems(colorIconC, ResourceUtils.iconList4, activeIconName);
				break;
			case 2:
				colorIconC.setVisibility(8); // Toggle section
				break;
			default:
				break;
		}

		// Last section
		GridLayout colorIconMisc = (GridLayout) findViewById(Ids.fifthGrid);
		colorIconMisc.setVisibility(0); // Toggle section
		colorIconMisc.setColumnCount(ResourceUtils.getColumnCount(this));

		// As the last step, this switch returns instead of breaking. An unknown resource_type
		// leaves every section visible but empty.
		switch (resourceType) {
			case 0:
			case 2:
				colorIconMisc.setVisibility(8); // Toggle section
				return;
			case 1:
				addIconItems(colorIconMisc, ResourceUtils.iconList5, activeIconName);
				return;
			default:
				return;
		}
	}
}
