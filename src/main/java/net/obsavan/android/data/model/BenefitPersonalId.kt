/*
 * Enumerates twenty-four constants, each carrying an internal string id equal to its own number,
 * from "1" for ID1 up to "24" for ID24.
 */
package net.obsavan.android.data.model

enum class BenefitPersonalId(internal val id: String) {
    ID1("1"),
    ID2("2"),
    ID3("3"),
    ID4("4"),
    ID5("5"),
    ID6("6"),
    ID7("7"),
    ID8("8"),
    ID9("9"),
    ID10("10"),
    ID11("11"),
    ID12("12"),
    ID13("13"),
    ID14("14"),
    ID15("15"),
    ID16("16"),
    ID17("17"),
    ID18("18"),
    ID19("19"),
    ID20("20"),
    ID21("21"),
    ID22("22"),
    ID23("23"),
    ID24("24");
}
