package tracking

import android.os.Bundle

/** Collects event parameters as string pairs into a Bundle, in the order they were added. */
class ParamBundleBuilder {

    private val bundle = Bundle()

    fun add(key: String, value: String): ParamBundleBuilder {
        bundle.putString(key, value)
        return this
    }

    fun build(): Bundle = Bundle(bundle)
}
