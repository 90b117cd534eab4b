package com.nd.paysdk.unionpay;

final class UnionPayPlaceholder {

    //Do nothing
}
