package net.obsavan.android.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import net.obsavan.android.data.repository.CourseRepository

/**
 * View model of the course edit screen, built by MainViewModelFactory with the application
 * context and the current user's course repository.
 */
class CourseEditViewModel(
    private val context: Context,
    private val courseRepository: CourseRepository
) : ViewModel()
