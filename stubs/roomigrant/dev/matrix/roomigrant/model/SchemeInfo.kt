// Stand-in for Roomigrant's scheme model (dev.matrix.roomigrant), which no reachable registry
// serves: the tables of one database version, as OptimusDatabase_Migrations describes them.
package dev.matrix.roomigrant.model

class SchemeInfo(val version: Int, val tables: Map<String, TableInfo>)
