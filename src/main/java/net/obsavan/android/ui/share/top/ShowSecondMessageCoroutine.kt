package net.obsavan.android.ui.share.top

import android.content.Context
import app.res.ResourceIds2
import x1.e2_2

suspend fun showSecondMessage(
    messageDisplayer: e2_2,
    context: Context
) {
    // The string is resolved per call, following the given context's current locale.
    messageDisplayer.e(context.getString(ResourceIds2.share_top_second_message))
}
