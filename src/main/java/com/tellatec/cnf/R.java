package com.tellatec.cnf;

public final class R {
}
