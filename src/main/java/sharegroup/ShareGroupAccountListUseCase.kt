/*
 * Builds one list for choosing share-group members: shareable accounts first, then every security,
 * then a single NoneMember. Each security gets a color by its rank in onlineAccountId order. The
 * flow emits this list once per collection and then completes.
 */
package sharegroup

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import net.obsavan.android.data.repository.AccountRepository
import net.obsavan.android.data.repository.SecurityRepository
import net.obsavan.android.ui.share.model.ShareGroupAccount
import net.obsavan.android.utils.SecurityColorProvider

class ShareGroupAccountListUseCase(
    private val accountRepository: AccountRepository,
    private val securityRepository: SecurityRepository,
    private val securityColorProvider: SecurityColorProvider
) {
    fun observeShareGroupAccounts(): Flow<List<ShareGroupAccount>> = flow {
        val accountMembers = accountRepository.findAllShareableAccounts()
            .map { ShareGroupAccount.AccountMember(it) }

        // A null result counts as empty, which leaves only the accounts and NoneMember.
        val securities = securityRepository.findAll().orEmpty()
        // Colors are assigned by position in onlineAccountId order
        val securityMembers = securities
            .sortedBy { it.onlineAccountId }
            .mapIndexed { index, model ->
                model.id to securityColorProvider.getColor(index)
            }.toMap()
        // For example, securities A (onlineAccountId 5) and B (2) sort to B, A, so B gets color
        // index 0 and A gets 1, but the emitted order stays A, B.
        val updatedSecurityMembers = securities
            .map { model ->
                model.copy(iconColor = securityMembers[model.id] ?: 0)
            }
            .map { ShareGroupAccount.SecurityMember(it) }

        emit((accountMembers + updatedSecurityMembers) + ShareGroupAccount.NoneMember)
    }
}
