/*
 * Writes a single insurance contract row into `users_insurances`. Room takes the seventeen-column
 * insert text from createQuery and, for each entity, calls bind, which hands off to bindEntity to
 * fill the placeholders. Identifiers and amounts go in as integers, while dates, period, rate and
 * frequency are bound as text exactly as the entity holds them, so no date parsing or rate
 * conversion happens here.
 */
package accountdb

import androidx.room.EntityInsertAdapter

import androidx.sqlite.SQLiteStatement
import net.obsavan.android.data.source.local.entity.InsuranceLocalEntity

class InsuranceInsertAdapter : EntityInsertAdapter<InsuranceLocalEntity>() {
    override fun bind(statement: SQLiteStatement, value: InsuranceLocalEntity) {
        bindEntity(statement, value)
    }

    /**
     * With OR ABORT, a constraint violation raises an error and undoes only this statement's
     * change; the placeholder count, seventeen, must equal the column count.
     */
    override fun createQuery(): String =
        "INSERT OR ABORT INTO `users_insurances` (`_id`,`remote_id`,`user_id`,`insurance_accounts_remote_id`,`contract_number`,`contract_name`,`contract_date`,`expiration_date`,`receipt_start_date`,`receipt_end_date`,`receipt_period`,`annual_pension`,`interest_rate`,`payment_frequency`,`insurance_fee`,`calc_flag`,`active`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

    /**
     * Each nullable property maps to one 1-based index in the column order above; a null becomes
     * SQL NULL rather than a default, so readers of these columns must accept NULL.
     */
    protected fun bindEntity(statement: SQLiteStatement, entity: InsuranceLocalEntity) {
        // A null id is bound as NULL, which lets SQLite assign the key when `_id` is an integer
        // primary key.
        if (entity.id == null) {
            statement.bindNull(1)
        } else {
            statement.bindLong(1, entity.id)
        }

        if (entity.remoteId == null) {
            statement.bindNull(2)
        } else {
            statement.bindLong(2, entity.remoteId)
        }

        if (entity.userId == null) {
            statement.bindNull(3)
        } else {
            statement.bindLong(3, entity.userId)
        }

        if (entity.insuranceAccountsRemoteId == null) {
            statement.bindNull(4)
        } else {
            statement.bindLong(4, entity.insuranceAccountsRemoteId)
        }

        if (entity.contractNumber == null) {
            statement.bindNull(5)
        } else {
            statement.bindText(5, entity.contractNumber)
        }

        if (entity.contractName == null) {
            statement.bindNull(6)
        } else {
            statement.bindText(6, entity.contractName)
        }

        if (entity.contractDate == null) {
            statement.bindNull(7)
        } else {
            statement.bindText(7, entity.contractDate)
        }

        if (entity.expirationDate == null) {
            statement.bindNull(8)
        } else {
            statement.bindText(8, entity.expirationDate)
        }

        if (entity.receiptStartDate == null) {
            statement.bindNull(9)
        } else {
            statement.bindText(9, entity.receiptStartDate)
        }

        if (entity.receiptEndDate == null) {
            statement.bindNull(10)
        } else {
            statement.bindText(10, entity.receiptEndDate)
        }

        if (entity.receiptPeriod == null) {
            statement.bindNull(11)
        } else {
            statement.bindText(11, entity.receiptPeriod)
        }

        if (entity.annualPension == null) {
            statement.bindNull(12)
        } else {
            // annualPension, insuranceFee and the flags are widened with toLong because bindLong
            // accepts only Long.
            statement.bindLong(12, entity.annualPension.toLong())
        }

        if (entity.interestRate == null) {
            statement.bindNull(13)
        } else {
            // interestRate is stored as text, not as a number, so it keeps whatever formatting the
            // entity carries.
            statement.bindText(13, entity.interestRate)
        }

        if (entity.paymentFrequency == null) {
            statement.bindNull(14)
        } else {
            statement.bindText(14, entity.paymentFrequency)
        }

        if (entity.insuranceFee == null) {
            statement.bindNull(15)
        } else {
            statement.bindLong(15, entity.insuranceFee.toLong())
        }

        if (entity.calcFlag == null) {
            statement.bindNull(16)
        } else {
            statement.bindLong(16, entity.calcFlag.toLong())
        }

        if (entity.active == null) {
            statement.bindNull(17)
        } else {
            statement.bindLong(17, entity.active.toLong())
        }
    }
}
