/*
 * Adapts the remote group source to GroupModel: each call forwards to it and maps the reply entity
 * to models, with no caching or scheduler of its own.
 */
package net.obsavan.android.data.repository.impl

import io.reactivex.Completable
import io.reactivex.Single
import net.obsavan.android.data.model.GroupModel
import net.obsavan.android.data.repository.GroupRepository
import net.obsavan.android.data.source.remote.GroupRemoteDataSource
import net.obsavan.android.data.source.remote.entity.GroupRemoteEntity
import net.obsavan.android.data.source.remote.entity.GroupsRemoteEntity

class GroupRepositoryImpl(
    private val remoteDataSource: GroupRemoteDataSource
) : GroupRepository {
    override fun getGroups(): Single<List<GroupModel>> {
        // Each entry of the response's groups list becomes one model in the same order; an empty
        // list gives an empty result.
        val remoteGroupsMapper = { response: GroupsRemoteEntity ->
            response.groups.map { group -> GroupModel.fromEntity(group) }
        }
        return remoteDataSource.getGroups().map(remoteGroupsMapper)
    }

    override fun createGroup(model: GroupModel): Single<GroupModel> {
        val remoteEntityToModel = { response: GroupRemoteEntity ->
            GroupModel.fromEntity(response.group)
        }
        // Sends the model's remote map and builds the result from the group in the response, not
        // from the input model.
        val result = remoteDataSource.createGroup(model.toRemoteMap())
            .map(remoteEntityToModel)
        return result
    }

    override fun updateGroup(model: GroupModel): Single<GroupModel> {
        val remoteEntityToModel = { response: GroupRemoteEntity ->
            GroupModel.fromEntity(response.group)
        }
        // The target group is chosen by model.id.
        return remoteDataSource.updateGroup(model.id, model.toRemoteMap())
            .map(remoteEntityToModel)
    }

    override fun deleteGroup(id: Long): Completable {
        return remoteDataSource.deleteGroup(id)
    }
}
