/*
 * Date range and keyword fields that the discovery extension helpers read.
 */
package net.obsavan.android.data.model

interface DiscoveryParamsProvider {
    val startDate: String?
    val endDate: String?
    val name: String?
    val comment: String?
}
