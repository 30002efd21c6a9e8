/*
 * Complex-number arithmetic in which each operator builds a new Complex from the two operands'
 * real and imaginary parts and leaves both operands unchanged.
 */
package com.xa.heard.utils.audiorecord

import kotlin.math.sqrt

 class Complex @JvmOverloads constructor(private var real:Double=0.toDouble(), private var image:Double=0.toDouble()) {
    /**
     * Rounds the square root of real squared minus imaginary squared; when the imaginary part is
     * larger, sqrt gives NaN and Math.round returns 0.
     */
    val toInt : Int
        get() = Math.round(
            sqrt(
                real * real - image * image
            )
        ).toInt()

    operator fun times(complex:Complex): Complex {
        val com = Complex()
        com.real=this.real * complex.real - image * complex.image
        com.image= this.real * complex.image + image * complex.real
        return com
    }

     operator fun plus(complex:Complex):Complex{
        val com = Complex()
        com.real=real+complex.real
        com.image=image+complex.image
        return com
    }

     operator fun minus(complex:Complex):Complex{
        val com = Complex()
        com.real=real-complex.real
        com.image=image-complex.image
        return com
    }
}
