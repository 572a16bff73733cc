/*
 * Wraps a mutable list of Element values; equality compares the whole list element by element.
 */
package com.ixsalin.logistics.dataclass

data class Row(

    var elements : List<Element>
)
