// Stand-in for Roomigrant's scheme model (dev.matrix.roomigrant), which no reachable registry
// serves: one table of a scheme with the statement that creates it.
package dev.matrix.roomigrant.model

class TableInfo(val scheme: SchemeInfo, val name: String, val createSql: String, val indices: Map<String, IndexInfo>)
