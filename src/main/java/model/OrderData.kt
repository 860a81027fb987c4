package model

class OrderData : BaseModel() {

    class CheckedProduct : java.io.Serializable

    class ProductItem : java.io.Serializable
}
