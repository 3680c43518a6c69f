/*
 * Lets Gson recover the generic ArrayList of AccountTutorialModel.Account element type when
 * deserializing.
 */
package net.obsavan.android.data.repository.impl

import com.google.gson.reflect.TypeToken
import net.obsavan.android.data.model.AccountTutorialModel

class AccountTutorialSelectedAccountTypeToken :
    TypeToken<ArrayList<AccountTutorialModel.Account>>()
