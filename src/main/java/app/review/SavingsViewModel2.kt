/*
 * Sends savings amounts to the course repository under the fixed category "savings" and
 * republishes each emitted AuthResult through savingsResult.
 */
package app.review

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import auth.AuthResult
import kotlinx.coroutines.launch
import net.obsavan.android.data.repository.CourseRepository

class SavingsViewModel2(
    private val courseRepository: CourseRepository
) : ViewModel() {

    private val _savingsResult = MutableLiveData<AuthResult>()
    val savingsResult: LiveData<AuthResult> get() = _savingsResult

    fun addSavings(outcome: Int?, medical: Int?, insurance: Int?, supplement: Int?, tuition: Int?) {
        viewModelScope.launch {
            val category = "savings"
            courseRepository.add(category, outcome, medical, insurance, supplement, tuition).collect {
                // postValue can merge rapid emissions, so observers may see only the latest
                // result.
                _savingsResult.postValue(it)
            }
        }
    }

}
