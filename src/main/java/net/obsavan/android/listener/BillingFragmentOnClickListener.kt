package net.obsavan.android.listener

/** What the plan screen asks its host activity to do: buy, restore a purchase, open a page. */
interface BillingFragmentOnClickListener {
    fun onClickRegister()
    fun onClickRestore()
    fun onOpenUrl(url: String)
}
