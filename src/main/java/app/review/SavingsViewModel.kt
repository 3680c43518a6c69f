/*
 * Forwards a savings entry to the course repository and exposes each AuthResult it emits as
 * LiveData.
 */
package app.review

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import auth.AuthResult
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import net.obsavan.android.data.repository.CourseRepository

class SavingsViewModel(
    private val courseRepository: CourseRepository,
) : ViewModel() {
    private val result = MutableLiveData<AuthResult?>()

    fun addSavings(value: Int?, unitValue: Int?, remuneration: Int?, rate: Int?, purchasePrice: Int?) {
        viewModelScope.launch {
            courseRepository.add("savings", value, unitValue, remuneration, rate, purchasePrice).collectLatest {
                result.value = it
                // setValue delivers at once to observers active at that moment, so they still get
                // the result, while an observer attaching later sees null instead of an old
                // result.
                result.value = null
            }
        }
    }

    fun getResult(): LiveData<AuthResult?> {
        return result
    }
}
