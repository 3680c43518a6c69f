/*
 * Declares RxJava-based operations to list, create, update and delete groups, with deletion
 * identified only by id.
 */
package net.obsavan.android.data.repository

import net.obsavan.android.data.model.GroupModel
import io.reactivex.Completable
import io.reactivex.Single

interface GroupRepository {
    fun getGroups(): Single<List<GroupModel>>
    fun createGroup(model: GroupModel): Single<GroupModel>
    fun updateGroup(model: GroupModel): Single<GroupModel>
    fun deleteGroup(groupId: Long): Completable
}
