package net.obsavan.android.data.repository

import net.obsavan.android.data.model.GroupModel
import reactive.Completable
import reactive.Flow2

/**
 * Group operations return reactive streams; deleteGroup emits only completion, with no model.
 */
interface GroupRepository {
    fun getGroups(): Flow2<List<GroupModel>>
    fun createGroup(model: GroupModel): Flow2<GroupModel>
    fun updateGroup(model: GroupModel): Flow2<GroupModel>
    fun deleteGroup(groupId: Long): Completable
}
