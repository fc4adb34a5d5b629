// Stand-in for Roomigrant's scheme model (dev.matrix.roomigrant), which no reachable registry
// serves: an index of a table; the schemes here have none.
package dev.matrix.roomigrant.model

class IndexInfo
