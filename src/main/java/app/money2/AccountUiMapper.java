/*
 * Turns account records into ImageStyle display models, copying id, name and icon URL and deriving
 * the icon tint and color int through UiUtils.
 */
package app.money2;

import app.storage.UiUtils;

import java.util.ArrayList;
import java.util.List;

import net.obsavan.android.data.model.AccountModel;

import onboarding.course.model.ImageStyle;

public class AccountUiMapper  {

    /**
     * The output keeps the input order and size; an empty input list yields an empty list.
     */
    public List<ImageStyle> toUiModels(List<AccountModel> accountModels) {
        List<ImageStyle> accountUiModels = new ArrayList<>();
        for (AccountModel model : accountModels) {
            accountUiModels.add(toUiModel(model));
        }
        return accountUiModels;
    }

    public ImageStyle toUiModel(AccountModel accountModel) {
        ImageStyle accountUiModel = new ImageStyle();
        accountUiModel.setId(accountModel.remoteId);
        accountUiModel.setName(accountModel.name);
        accountUiModel.setIconUrl(accountModel.iconUrl);
        // The tint is derived from the icon URL, not from the stored color.
        accountUiModel.setIconTint(UiUtils.getTintMode(accountModel.iconUrl));
        accountUiModel.setColor(UiUtils.toColorInt(accountModel.color));
        return accountUiModel;
    }
}
