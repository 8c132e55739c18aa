/*
 * A plain enum with no fields; NONE is the answer for a point that hits no part.
 */
package com.lorrerel.shape;

/**
 * The part of an ended shape that a point hits: its head, its tail, its body or none of them.
 */
public enum ConnectionTarget
{
   NONE,
   HEAD,
   TAIL,
   BODY
}
