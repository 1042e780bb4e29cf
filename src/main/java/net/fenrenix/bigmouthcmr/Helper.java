package net.fenrenix.bigmouthcmr;

/** The type of OresamacmrActivity.helper. Nothing calls a member of it, so it has none. */
public final class Helper {
}
